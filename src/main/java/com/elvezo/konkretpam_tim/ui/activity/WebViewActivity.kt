package com.elvezo.konkretpam_tim.ui.activity

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ActivityWebViewBinding
import com.elvezo.konkretpam_tim.model.FAQ
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config

/**
 * Shows one FAQ entry, passed under Config.extra_model: the question as the toolbar title and the
 * answer, which is HTML, in a WebView.
 */
class WebViewActivity : BaseActivity() {
    private lateinit var binding: ActivityWebViewBinding
    /**
     * Replaced in onCreate. The empty FAQ only exists until then.
     */
    private var data = FAQ()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view)

        // A missing extra falls back to an empty FAQ, so the screen opens with the default title
        // and an empty page.
        data = intent.getParcelableExtra(Config.extra_model) ?: FAQ()

        // An empty question falls back to the generic FAQ title, so the toolbar is not left blank.
        setToolbar(binding.toolbar, data.question.ifEmpty { getString(R.string.faq) })

        // A null base URL loads the answer as about:blank content, so relative links in it do not
        // resolve.
        binding.webview.loadDataWithBaseURL(null, data.answer, "text/html", "UTF-8", null)
    }
}

package androidx.databinding;

/** App-level mapper that DataBindingUtil instantiates by name; the data binding compiler would write it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Bindings for the app's own layouts come from the mapper generated in the app package.
    addMapper(new com.elvezo.konkretpam_tim.DataBinderMapperImpl());
  }
}

// Stand-in for the app's REST backend, which cannot be had here: the records it keeps and sends.
// Field names are the JSON names the app's Kotlin models read through Gson; every text field
// starts as "" so a value missing from the seed is never sent as null to a non-null Kotlin field.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Models {
    private Models() {}

    static class User {
        String id = "";
        int role_id;
        String name = "", email = "", phone = "", avatar = "", address = "", fcm_token = "";
        String is_active = "1", is_internal = "1", imei = "", device_token = "";
    }

    static class Coordinate { double latitude, longitude; }

    static class Dimention { String length = "", width = "", height = ""; }

    static class ConcretePumpType {
        int id;
        String name = "", image = "", retail_price = "";
        int vertical, horizontal, capacity;
        String over_volume = "", over_pipe = "", total_weight = "", description = "";
        Dimention dimention = new Dimention();
    }

    static class Maintenance {
        int id, concrete_pump_id;
        String start_at = "", end_at = "", note = "", created_at = "";
    }

    static class ConcretePump {
        int id, concrete_pump_type_id, area_id;
        String nopol = "", status = State.AVAILABLE, user_id = "";
        ConcretePumpType concrete_pump_type;            // linked at load from concrete_pump_type_id
        List<Maintenance> maintenances = new ArrayList<>();
    }

    static class ReadyMix { int id; String name = ""; int cement, sand, gravel, water; float ratio; }

    static class ConcreteQuality { int id; String mpa = "", bk = "", cylinder_test = "", cube_test = ""; }

    static class OrderDetail {
        int id, booking_id, concrete_quality_id, pipe_quantity, ready_mix_id;
        float concrete_volume;
        ConcreteQuality concrete_quality;                // linked at load from concrete_quality_id
        ReadyMix ready_mix;                              // linked at load from ready_mix_id
    }

    static class BookingAddress {
        int id, booking_id;
        String address = "", address_note = "";
        Coordinate coordinate = new Coordinate();
    }

    static class ProjectManager { int id; String name = "", phone = "", booking_id = "", created_at = "", note = ""; }

    static class BookingImages {
        int id, booking_id;
        String project_location;                         // the only image field the app allows to be null
        String arrived_destination = "", completed_work = "";
    }

    static class PickupBy { String id = "", role_id = "", name = "", phone = ""; }

    static class Tracking { PickupBy pickup_by; String id = "", booking_id = "", status = ""; }

    static class BookingCrew {
        int id, booking_id;
        String user_id = "";
        User user;                                       // the live user record, so renames show at once
    }

    /** One booking, shaped as the app's Order. */
    static class Booking {
        Tracking tracking;
        String admin_confirmed_at = "", user_confirmed_at = "", work_date = "", concrete_pump_id = "";
        String concrete_pump_type_id = "", status = "", deleted_at = "", created_at = "", updated_at = "";
        String company = "", project = "", concrete_pump_note = "";
        List<BookingImages> booking_images = new ArrayList<>();
        BookingImages booking_image = new BookingImages();
        BookingAddress booking_address = new BookingAddress();
        ProjectManager project_manager = new ProjectManager();
        ConcretePumpType concrete_pump_type;
        ConcretePump concrete_pump;
        OrderDetail booking_detail = new OrderDetail();
        List<OrderDetail> booking_addons = new ArrayList<>();
        List<BookingCrew> booking_crews = new ArrayList<>();
        String order_number = "";
        int id, amount, user_id, payment_method_id, area_id;
        String arrived_note, completed_note;             // extra, sent once set; the app ignores them
        List<String> crew;                               // seed only: crew user ids; cleared at load
        String picked_up_by;                             // seed only: user id who departed; cleared at load
    }

    static class Poin { String id = ""; int value, user_id; String type = "", created_at = ""; }

    static class Payload { int id; String image = ""; }

    static class Notifikasi {
        int id, user_id;
        String title = "", image = "", body = "", created_at = "", updated_at = "", type = "";
        Payload payload;
        String reference_id = "0";
        boolean is_seen;
    }

    static class FAQ { int id; String question = "", answer = "", created_at = "", updated_at = ""; }

    static class Help { int id; String image = "", contact = "", type = ""; }

    static class Setting {
        int id;
        String about_us = "", privacy_policy = "", term_and_condition = "";
        boolean android_force_update_crew;
        String android_update_message_crew = "", android_version_crew = "";
    }

    /** The seed file's root. devices maps a user id to the device ids registered for that user. */
    static class Seed {
        List<User> users = new ArrayList<>();
        Map<String, List<String>> devices;
        List<ConcretePumpType> concrete_pump_types = new ArrayList<>();
        List<ConcretePump> concrete_pumps = new ArrayList<>();
        List<ReadyMix> ready_mixes = new ArrayList<>();
        List<ConcreteQuality> concrete_qualities = new ArrayList<>();
        List<Booking> bookings = new ArrayList<>();
        List<Poin> point_histories = new ArrayList<>();
        List<Notifikasi> notifications = new ArrayList<>();
        List<FAQ> faqs = new ArrayList<>();
        List<Help> helps = new ArrayList<>();
        Setting setting = new Setting();
    }
}

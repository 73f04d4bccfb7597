// Stand-in for the app's web API server and Google's geocoding/places web services, run on this
// machine for the app's jobs and tests: the server's data, with the JSON field names the app reads.
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The stand-in server's data classes; transient fields stay on the server. */
final class Model {

    private Model() {
    }

    static class User {
        int id;
        String name;
        String avatar;
        String countryCode;
        transient String socialToken;
        transient String pushId;
    }

    static class Country {
        String code;
        String name;
    }

    static class PetType {
        int id;
        String en_name;
        String sp_name;
    }

    static class Breed {
        int id;
        String en_name;
        String sp_name;
        int pet_type;
    }

    /** breeds.json: the pet types and their breeds. */
    static class BreedData {
        List<PetType> pet_types;
        List<Breed> breeds;
    }

    static class Picture {
        int id;
        String filename;

        Picture(int id, String filename) {
            this.id = id;
            this.filename = filename;
        }
    }

    static class Post {
        int id;
        String name;
        String description;
        Date date;
        boolean status;
        boolean postType;
        PetType pet_type;
        int petTypeId;
        Breed breed;
        int breedId;
        List<Picture> pictures = new ArrayList<>();
        String formattedAddress;
        double latitude;
        double longitude;
        String placeId;
        User user;
    }

    static class PostResponse {
        List<Post> data;
        int current_page;
        int last_page;

        PostResponse(List<Post> data, int currentPage, int lastPage) {
            this.data = data;
            this.current_page = currentPage;
            this.last_page = lastPage;
        }
    }

    static class SearchModel {
        String nameF;
        int breedF;
        int petTypeF;
        String placeIdF;
    }

    static class Message {
        int id;
        String body;
        int chat_id;
        int userToId;
        Date date;
    }

    static class Chat {
        int id;
        int postId;
        User user1;
        User user2;
        boolean user1NM;
        boolean user2NM;
        Message last_message;
        transient List<Message> messages = new ArrayList<>();

        boolean hasMember(User u) {
            return user1 == u || user2 == u;
        }
    }

    /** The bodies of login and push-device registration. */
    static class SocialLogin {
        String socialToken;
        String pushId;
        String deviceType;
    }

    static class PushDevice {
        String push_id;
        String device_type;
    }
}

/*
 * Registers and updates entity records on the UUID service at Receiver.HOST port 8010 over HTTP
 * with JSON bodies. sendNew POSTs a new record and sendUpdate PUTs a new version for an existing
 * uuid. Each method builds its own client and request and reports failures through ErrorHandler
 * instead of throwing.
 */
package uuid;

import database.ErrorHandler;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import receiver.Receiver;

@SuppressWarnings("Duplicates")
public abstract class UuidMaster {

    public static void sendNew(String uuid, String sourceIdAsString, String entityType, String entityVersionAsString)  {
        // Values are concatenated in as given, each as a JSON string, with Source fixed to
        // Facturatie.
        String json =
                "{\"Uuid\":\"" + uuid +
                "\",\"Source_id\":\"" + sourceIdAsString +
                "\",\"Entity_type\":\"" + entityType +
                "\",\"Entity_version\":\"" + entityVersionAsString +
                "\",\"Source\":\"" + "Facturatie" +
                "\"" + "}";


        MediaType mediaType = MediaType.parse("application/json");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url("http://" + Receiver.HOST + ":8010/public/index.php/insertUuidRecord")
                .post(requestBody)
                .build();
        try {
            // The response is closed unread, so only exceptions such as a failed connection reach
            // the catch; an error status from the server is not reported.
            client.newCall(request).execute().close();
        } catch (Exception e) {
            ErrorHandler.postError("uuidMaster", "Could not post to uuidMaster");
        }

    }
    public static void sendUpdate(String uuid, int entityVersion){
        // The int version is also quoted, e.g. sendUpdate("abc", 2) sends
        // {"Uuid":"abc","Entity_version":"2","Source":"Facturatie"}.
        String json =
                "{\"Uuid\":\"" + uuid +
                        "\",\"Entity_version\":\"" + entityVersion +
                        "\",\"Source\":\"" + "Facturatie" +
                        "\"" + "}";

        MediaType mediaType = MediaType.parse("application/json");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url("http://" + Receiver.HOST + ":8010/public/index.php/updateUuidRecordVersionB")
                .put(requestBody)
                .build();
        try {
            client.newCall(request).execute().close();
        } catch (Exception e) {
            ErrorHandler.postError("uuidMaster", "Could not put on uuidMaster");
        }
    }
}

// Gateway stand-in (the wallet's servers can't be had): the answer format of the SDK's SPBaseNetResponse.
package gateway;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private Reply() {
    }

    /** {"resultCode":"0","resultMessage":"success","resultObject":resultObject} */
    public static Map<String, Object> ok(Object resultObject) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", "0");
        reply.put("resultMessage", "success");
        if (resultObject != null) {
            reply.put("resultObject", resultObject);
        }
        return reply;
    }

    /** {"resultCode":code,"resultMessage":message} */
    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", code);
        reply.put("resultMessage", message);
        return reply;
    }
}

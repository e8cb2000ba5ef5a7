/* Stand-in for the help-desk SDK's missing part (written from its callers): hands messages to MobihelpService as a
 * serialised extra; the same text form goes into the retry queue and the result broadcasts. */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ralrolor.mobihelp.service.MobihelpService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ServiceBus {
    private ServiceBus() {
    }

    public static Intent intentFor(Context context, ServiceMessage msg) {
        return new Intent(context, MobihelpService.class).putExtra("MobihelpServiceRequest", serialize(msg));
    }

    public static void send(Context context, ServiceMessage msg) {
        context.startService(intentFor(context, msg));
    }

    /** Returns null when the object cannot be written. */
    public static String serialize(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static Object deserialize(String text) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            throw new JsonParserException(e);
        }
    }
}

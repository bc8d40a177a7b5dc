import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.galtetec.unitymediation.UnityUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity host under Robolectric: starts the game's activity, then for each line of a calls
 * file calls the UnityUtils method named by its first word with the other words as string
 * arguments ("" is an empty string), lets the main looper run its due and delayed work, and prints
 * every message UnitySendMessage received and every toast shown.
 * Run: mvn -B -Pexample test -Dcalls=examples/unity-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {
    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        int messagesPrinted = 0;
        int toastsPrinted = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.trim().split("\\s+");
            Object[] args = Arrays.stream(words).skip(1).map(w -> w.equals("\"\"") ? "" : w).toArray();
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            System.out.println("> " + line.trim());
            UnityUtils.class.getMethod(words[0], types).invoke(UnityUtils.getInstance(), args);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            for (; messagesPrinted < UnityPlayer.messages.size(); messagesPrinted++) {
                System.out.println("  unity: " + UnityPlayer.messages.get(messagesPrinted));
            }
            for (; toastsPrinted < toasts.size(); toastsPrinted++) {
                Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text");
                System.out.println("  toast: " + text);
            }
        }
    }
}

package support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obberex.seller.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.MarketServer;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server replacement in-process on a free port with
 * seller.server pointing at it, screens started as the app starts them, and waiting for the
 * server's answers to show. Subclasses carry @RunWith(RobolectricTestRunner.class).
 */
public abstract class AppTest {
    protected static MarketServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = MarketServer.startOnFreePort();
        System.setProperty("seller.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("seller.server");
        server.stop();
    }

    /**
     * Ends the screens a test started, newest first, as Android does before the app starts again
     * (also within a test, to start the app anew).
     */
    @After
    public void destroyStarted() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        started.clear();
        idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the server and keeps the credentials where LoginActivity keeps them; returns the user. */
    protected static JsonObject login(String phone, String password) {
        JsonObject user;
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api4_users/login")
                    .post(new FormBody.Builder().add("username", phone).add("password", password).add("tag", "pwd").build())
                    .build()).execute().body().string();
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            assertEquals("login refused: " + body, 0, answer.get("success").getAsInt());
            user = answer.getAsJsonArray("data").get(0).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        PrefsUtils.putString2(context(), "account", user.get("id").getAsString());
        PrefsUtils.putString2(context(), "appkey", user.get("appkey").getAsString());
        return user;
    }

    /**
     * Posts a form to the server as the app does (path like "api4_news/addCommentContent",
     * then name, value, ...), for what a test needs the server to hold first; returns the answer.
     */
    protected static JsonObject post(String path, String... nameValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < nameValues.length; i += 2) form.add(nameValues[i], nameValues[i + 1]);
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/" + path)
                    .post(form.build()).build()).execute().body().string();
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded user 13800138000, logged in. */
    protected static JsonObject login() {
        return login("13800138000", "123456");
    }

    /** MainActivity from the launcher intent. */
    protected MainActivity startMain() {
        Context context = context();
        return start(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts a screen with this intent (null: a plain one) through its whole start. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the screen that `from` asked Android to start, with the very intent it built. */
    protected Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started by " + from.getClass().getSimpleName(), intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Like startNext, checking the screen's class first. */
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent != null) assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(startNext(from));
    }

    /**
     * Takes the user back from the finished screen `done` to `caller`, as Android does: `caller`
     * gets the result `done` set when it started `done` for one, then comes to the front (onResume).
     */
    protected void back(Activity done, Activity caller) {
        assertTrue(done.getClass().getSimpleName() + " has not finished", done.isFinishing());
        ActivityController<?> controller = null;
        for (ActivityController<?> c : started) if (c.get() == caller) controller = c;
        assertNotNull("not started here: " + caller.getClass().getSimpleName(), controller);
        controller.pause();
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (NullPointerException e) {
            // Robolectric's answer when `caller` started `done` with no request code
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
        }
        controller.resume();
        idle();
    }

    /** The view of the fragment MainActivity's pager holds at this position. */
    protected static View page(MainActivity main, int position) {
        return ((FragmentPagerAdapter) main.viewpager.getAdapter()).getItem(position).getView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (a server answer has arrived), for up to 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not reached in time");
    }

    /** Waits until a view under root matches, and returns it. */
    protected static View await(View root, Predicate<View> match) {
        View[] found = new View[1];
        await(() -> (found[0] = find(root, match)) != null);
        return found[0];
    }

    /** Waits until a shown TextView under the activity's window shows exactly this text. */
    protected static TextView awaitText(Activity activity, String text) {
        return (TextView) await(activity.getWindow().getDecorView(), text(text));
    }

    /** Waits until the latest toast shows exactly this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until a row of this list shows exactly this text, scrolling through the list meanwhile
     * (a ListView binds only the rows on screen), and returns the TextView.
     */
    protected static TextView awaitRow(ListView list, String s) {
        View[] found = new View[1];
        int[] next = {0};
        await(() -> {
            found[0] = find(list, text(s));
            if (found[0] == null && list.getCount() > 0) list.setSelection(next[0]++ % list.getCount());
            return found[0] != null;
        });
        return (TextView) found[0];
    }

    protected static Predicate<View> text(String s) {
        return v -> v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString());
    }

    protected static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the activity's EditText of this id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Android rebuilding a started screen, as on a rotation: it saves its state and is destroyed, and a new one restores it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> c : started) {
            if (c.get() == screen) {
                c.recreate();
                idle();
                return (T) c.get();
            }
        }
        throw new AssertionError("not started here: " + screen.getClass().getSimpleName());
    }

    /**
     * A page's script calling this method of an object a screen added to its WebView, as a
     * WebView calls it: on a thread of its own, not the main one; then idles.
     */
    protected static void callFromScript(Object bridge, String method, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                Method m = bridge.getClass().getDeclaredMethod(method, types);
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        script.start();
        try {
            script.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        idle();
    }

    /** Clicks the activity's view of this id, then idles. */
    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }
}

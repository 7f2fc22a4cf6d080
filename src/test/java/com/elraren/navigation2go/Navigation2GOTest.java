/*
 * Drives the app's screens under Robolectric and checks what each button, result and timer does.
 * Before each test a new main screen is set up, and its buttons are pressed through tap. The tests
 * read back the address field, the GO button's image, started intents and toasts. Screens opened
 * from the main one are built by open from the intent the main screen started. Their results go
 * back through receiveResult, as Android would deliver them. Splash tests wait for the splash's
 * threads so that none outlive the test.
 */
package com.elraren.navigation2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import contacts.ContactsStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Navigation2GOTest {

    /**
     * Activity class expected under two packages: the first GO tap targets
     * com.google.android.apps.m4ps, and the fallback targets com.google.android.apps.maps.
     */
    private static final String NAVIGATION = "com.google.android.maps.driveabout.app.NavigationActivity";
    /**
     * Paired with FIELDS by index: settings field FIELDS[i] shows and saves preference KEYS[i].
     */
    private static final String[] KEYS =
            {"HomeStreet", "HomeCity", "HomeCountry", "WorkStreet", "WorkCity", "WorkCountry"};
    private static final int[] FIELDS = {R.id.editxtHome, R.id.editxtCity, R.id.editxtCountry,
            R.id.editxtWork, R.id.editxtWorkCity, R.id.editxtWorkCountry};

    private final Application app = RuntimeEnvironment.getApplication();
    private Navigation2GO main;

    /**
     * Builds the main activity through create, start and resume, so its views and click listeners
     * are ready for tap.
     */
    @Before
    public void openMainScreen() {
        main = Robolectric.buildActivity(Navigation2GO.class).setup().get();
    }

    @Test
    public void splashOpensMainScreenAfterItsTime() throws Exception {
        // Exceptions thrown on the splash thread would not fail the test by themselves, so they
        // are collected here and checked at the end.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        long start = System.currentTimeMillis();
        // nextStarted polls every 100 ms, up to 50 times, so it waits at most 5 s for the splash
        // to open the main screen.
        assertEquals(Navigation2GO.class.getName(), Start.nextStarted().getComponent().getClassName());
        // The main screen must take at least 1500 ms to appear after setup returns, so an early
        // start fails.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertTrue(splash.isFinishing());
        // Waits for the splash threads to end so that any late exception is collected before the
        // handler is restored.
        joinSplashThreads();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(Arrays.asList(), uncaught);
    }

    @Test
    public void backDuringSplashOpensNothing() throws Exception {
        // Back is pressed right after setup. Once the threads have ended, no activity may have
        // been started.
        Robolectric.buildActivity(SplashScreen.class).setup().get().onBackPressed();
        joinSplashThreads();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void touchEndsSplashEarly() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // An ACTION_DOWN at (0, 0) should make the main screen appear in under 1000 ms instead of
        // after the full wait.
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long start = System.currentTimeMillis();
        assertEquals(Navigation2GO.class.getName(), Start.nextStarted().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void goSendsAddressToNavigationApp() {
        // With an empty address, GO starts nothing and keeps the idle image.
        tap(R.id.btnGO);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(R.drawable.navigate_button, goImage());

        address().setText("Main St #5");
        tap(R.id.btnGO);
        Intent navigation = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals(new ComponentName("com.google.android.apps.m4ps", NAVIGATION),
                navigation.getComponent());
        // Worked example: "Main St #5" becomes "Main%20St%20%205". The '#' is turned into a space
        // and each space is encoded as %20.
        assertEquals("http://maps.google.com/maps?myl=saddr&daddr=Main%20St%20%205&dirflg=d&nav=1",
                navigation.getDataString());
        assertEquals(R.drawable.navigate_button_active, goImage());
        // A successful hand-off also closes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void goToastsWithoutNavigationAppAndFallsBackToMaps() throws Exception {
        // Makes starting an intent that no installed activity resolves fail as it would on a
        // device, so the first tap has no navigation app to reach.
        shadowOf(app).checkActivities(true);
        address().setText("Lisbon");
        tap(R.id.btnGO);
        assertEquals("You need to have Google Maps Navigation installed",
                ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.navigate_button, goImage());
        // After the failure the button shows its idle image again and the main screen stays open.
        assertFalse(main.isFinishing());

        // Registers the maps package's navigation activity with a VIEW filter for http data. The
        // second tap can then resolve the fallback intent.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", NAVIGATION);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, view);
        tap(R.id.btnGO);
        assertEquals(maps, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeAndWorkFillAddressFromSettings() {
        // HomeCity is left unset here. The expected "Main St, PT" shows that a missing part is
        // skipped without leaving an empty ", ".
        main.getSharedPreferences(Navigation2GO.SETTINGSPREFS, 0).edit()
                .putString("HomeStreet", "Main St").putString("HomeCountry", "PT")
                .putString("WorkStreet", "Office Rd").putString("WorkCity", "Lisbon")
                .putString("WorkCountry", "PT").commit();
        tap(R.id.btnHome);
        assertEquals("Main St, PT", address().getText().toString());
        tap(R.id.btnWork);
        assertEquals("Office Rd, Lisbon, PT", address().getText().toString());
    }

    @Test
    public void settingsShowsAndSavesWhatHomeAndWorkRead() {
        // Each key is stored with its own name as the value, so each field's text shows which key
        // filled it.
        SharedPreferences.Editor saved = main.getSharedPreferences(Navigation2GO.SETTINGSPREFS, 0).edit();
        for (String key : KEYS) {
            saved.putString(key, key);
        }
        saved.commit();
        tap(R.id.btnSettings);
        Settings settings = open(Settings.class, shadowOf(app).getNextStartedActivity());
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(KEYS[i], ((EditText) settings.findViewById(FIELDS[i])).getText().toString());
        }
        ((EditText) settings.findViewById(R.id.editxtWork)).setText("Office Rd");
        ((EditText) settings.findViewById(R.id.editxtWorkCity)).setText("");
        // In the settings layout the btnGO id is the save button, and pressing it finishes the
        // screen.
        settings.findViewById(R.id.btnGO).performClick();
        assertTrue(settings.isFinishing());

        tap(R.id.btnWork);
        // The blank city is skipped just like a missing one, and the untouched home values come
        // back unchanged.
        assertEquals("Office Rd, WorkCountry", address().getText().toString());
        tap(R.id.btnHome);
        assertEquals("HomeStreet, HomeCity, HomeCountry", address().getText().toString());
    }

    @Test
    public void speechResultFillsAddressUnlessCancelled() {
        tap(R.id.btnSpeak);
        IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
        // Request code 0 marks speech, and 1 marks the contact pick below.
        assertEquals(0, speech.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
                speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("Say destination name now",
                speech.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        // Two recognised phrases are returned, and only the first one fills the address.
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Lisbon", "Porto"))));
        assertEquals("Lisbon", address().getText().toString());

        tap(R.id.btnSpeak);
        // A cancelled result with null data must leave the previous text in place.
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Lisbon", address().getText().toString());
    }

    @Test
    public void speechWithoutRecogniserShowsToast() {
        // No speech recogniser resolves, so the tap shows a toast instead of starting one.
        shadowOf(app).checkActivities(true);
        tap(R.id.btnSpeak);
        assertEquals("Your device don't have support for voice recognition",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactFillsAddress() {
        // Registers ContactsStandIn under the contacts authority. StructuredPostal queries then
        // return the rows inserted below, in insertion order.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        insertContact("Ana", "Main St, Lisbon");
        insertContact("Rui", "Office Rd, Porto");
        tap(R.id.btnContacts);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        ContactList list = open(ContactList.class, pick.intent);
        ListView rows = list.getListView();
        // One list row per inserted contact. Row 1 is the second insert, Rui.
        assertEquals(2, rows.getChildCount());
        assertEquals("Rui", ((TextView) rows.getChildAt(1).findViewById(R.id.text1)).getText());
        assertEquals("Office Rd, Porto",
                ((TextView) rows.getChildAt(1).findViewById(R.id.text2)).getText());
        shadowOf(rows).performItemClick(1);
        assertTrue(list.isFinishing());
        // Hands the picker's result code and intent back to the main screen as Android would on
        // return.
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        assertEquals("Office Rd, Porto", address().getText().toString());
    }

    @Test
    public void backFromContactsLeavesAddress() {
        address().setText("Lisbon");
        tap(R.id.btnContacts);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ContactList list = open(ContactList.class, pick.intent);
        // Back finishes without setting a result, so the main screen receives RESULT_CANCELED and
        // keeps "Lisbon".
        list.onBackPressed();
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        assertEquals("Lisbon", address().getText().toString());
    }

    @Test
    public void aboutShowsLogoAndText() {
        tap(R.id.btnAbout);
        About about = open(About.class, shadowOf(app).getNextStartedActivity());
        // A non-null drawable means the logo image was loaded into the about layout.
        assertNotNull(((ImageView) about.findViewById(R.id.image_container)).getDrawable());
        assertTrue(((TextView) about.findViewById(R.id.about)).getText().toString()
                .startsWith("Navigation2GO"));
    }

    /**
     * Waits for each live thread whose class is nested in SplashScreen. Threads that have already
     * ended are no longer listed, and threads of other classes are ignored.
     */
    private static void joinSplashThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == SplashScreen.class) {
                thread.join();
            }
        }
    }

    private void tap(int button) {
        main.findViewById(button).performClick();
    }

    private EditText address() {
        return main.findViewById(R.id.txtAddress);
    }

    /**
     * Returns the resource id the GO button's current drawable was built from. This tells the idle
     * image from the active one.
     */
    private int goImage() {
        return shadowOf(((ImageView) main.findViewById(R.id.btnGO)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails if the intent targets a different screen, then builds that screen with the intent so
     * it sees the same extras.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Stores only a name and an address. The provider numbers the rows, and that number becomes
     * the row's _ID.
     */
    private void insertContact(String name, String address) {
        ContentValues contact = new ContentValues();
        contact.put(StructuredPostal.DISPLAY_NAME, name);
        contact.put(StructuredPostal.FORMATTED_ADDRESS, address);
        app.getContentResolver().insert(StructuredPostal.CONTENT_URI, contact);
    }
}

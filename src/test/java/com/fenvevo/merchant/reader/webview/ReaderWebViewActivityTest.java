/*
 * Drives ReaderWebViewActivity through one session under Robolectric, in a Hilt test application.
 * The activity is started from the intent its companion builds for a local file URI. The test then
 * walks through load, refresh, a link, back and forward. ReaderHostModule adds the bindings the
 * reader library takes from its host. The shadow WebView only records calls, so the test completes
 * each page step itself: it pushes the URL into the shadow's history and calls finished, which
 * delivers onPageFinished and drains the main looper so the toolbar menu is rebuilt before it is
 * read again.
 */
package com.fenvevo.merchant.reader.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.monitoring.reader.HiltReaderObservabilityModule;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.android.testing.HiltAndroidRule;
import dagger.hilt.android.testing.HiltAndroidTest;
import dagger.hilt.android.testing.HiltTestApplication;
import dagger.hilt.components.SingletonComponent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The reader web view started as a host starts it, through {@code ReaderWebViewActivity.getIntent}, in a Hilt
 * application: it loads a local page, refreshes, and goes back and forward through its options menu. Robolectric's
 * WebView keeps the loads; the test plays the engine: it puts each new page into the history and reports it finished.
 */
@HiltAndroidTest
@RunWith(RobolectricTestRunner.class)
@Config(application = HiltTestApplication.class)
public class ReaderWebViewActivityTest {

    /** What the host's graph gives the reader library: its observability module and the reader's preferences. */
    @Module(includes = HiltReaderObservabilityModule.class)
    @InstallIn(SingletonComponent.class)
    public static final class ReaderHostModule {
        /**
         * Exposes the application context under the plain Context type too, for bindings that ask
         * for an unqualified Context.
         */
        @Provides
        static Context provideContext(@ApplicationContext Context context) {
            return context;
        }

        /**
         * Each injection gets the private preferences file named "reader"; Android hands back one
         * shared instance per file name within a process.
         */
        @Provides
        static SharedPreferences provideReaderPreferences(@ApplicationContext Context context) {
            return context.getSharedPreferences("reader", Context.MODE_PRIVATE);
        }
    }

    @Rule
    public HiltAndroidRule hiltRule = new HiltAndroidRule(this);

    @Test
    public void loadsLocalPageRefreshesAndNavigatesThroughTheMenu() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        // Both pages are written as real files before the activity starts, so their file URIs can
        // be loaded and compared as plain strings.
        String first = page(context, "first.html", "First");
        String second = page(context, "second.html", "Second");

        // setup() runs the activity through create, start and resume, so the first load and the
        // initial menu exist before any assertion.
        ActivityController<ReaderWebViewActivity> controller = Robolectric.buildActivity(
                ReaderWebViewActivity.class, ReaderWebViewActivity.Companion.getIntent(context, Uri.parse(first))).setup();
        ReaderWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view_custom);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ShadowWebView shadowWebView = shadowOf(webView);

        // On setup the activity loads exactly the URI from the intent; the shadow only records it,
        // so the history is still empty here.
        assertEquals(first, shadowWebView.getLastLoadedUrl());
        assertTrue(refresh.isRefreshing());
        // The page enters the history only through this push, and the later back and forward
        // checks rely on it; after finished the refresh indicator must be off.
        shadowWebView.pushEntryToHistory(first);
        finished(webView, first);
        assertFalse(refresh.isRefreshing());

        // With a single history entry, refresh is offered and back is not.
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
        assertFalse(menu.findItem(R.id.menu_back_nav).isVisible());
        // Refresh goes through the menu item, which must call reload exactly once and show the
        // indicator again; finished then ends that reload before the link step.
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        assertEquals(1, shadowWebView.getReloadInvocations());
        assertTrue(refresh.isRefreshing());
        finished(webView, first);

        // the first page's link to the second
        webView.loadUrl(second);
        // The link load has to be pushed too: with two entries and the newest one current, the
        // rebuilt menu must show back and hide forward.
        shadowWebView.pushEntryToHistory(second);
        finished(webView, second);
        // The menu is read again after each finished call, so the checks see the rebuilt items.
        menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.menu_back_nav).isVisible());
        assertFalse(menu.findItem(R.id.menu_forward_nav).isVisible());

        // Back must call goBack once, after which the shadow reports the first URL as current;
        // once finished runs, back is hidden at the oldest entry and forward is shown.
        menu.performIdentifierAction(R.id.menu_back_nav, 0);
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals(first, webView.getUrl());
        finished(webView, first);
        menu = toolbar.getMenu();
        assertFalse(menu.findItem(R.id.menu_back_nav).isVisible());
        assertTrue(menu.findItem(R.id.menu_forward_nav).isVisible());

        // Forward must call goForward once and return to the second URL; no finished follows,
        // since only the call count and current URL are checked.
        menu.performIdentifierAction(R.id.menu_forward_nav, 0);
        assertEquals(1, shadowWebView.getGoForwardInvocations());
        assertEquals(second, webView.getUrl());
        // The activity is torn down through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    /**
     * Writes a minimal HTML page whose title and body are both the given title into the app's
     * files directory, replacing any earlier file of that name. It returns the file URI string,
     * for example a URI ending in /first.html for first.html.
     */
    private static String page(Context context, String name, String title) throws IOException {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), ("<html><head><title>" + title + "</title></head><body>" + title
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file).toString();
    }

    /** The engine's report that the page at {@code url} is loaded, and the menu it invalidates rebuilt. */
    private static void finished(WebView webView, String url) {
        // Calls the client the activity set on the WebView directly, because the shadow never
        // finishes a load by itself. It then runs every queued main-looper task, delayed ones
        // included, which covers the menu rebuild.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}

package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static com.torbedor.iReader.bookshelf.ui.ShelfPanelsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.lbs.ui.LBSWelcomeActivity;
import com.torbedor.iReader.lbs.ui.LBS_BookPage_Activity;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** J6: the location books, from the shelf's slide menu, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class LocationBooksTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
        // Each properties file gives a name, an author and a place as latitude:longitude; book 7
        // lies close to the fix below, book 8 several degrees away.
        server.put("books/7/book.properties", "name=Harbour Lights\nauthor=Ann Reed\nplace=39.91:116.39\n");
        server.put("books/7/book.txt", "The boats came in at dusk.");
        server.put("books/8/book.properties", "name=Far Hills\nauthor=Bo Lin\nplace=31.23:121.47\n");
        server.put("books/8/book.txt", "The hills were far.");
    }

    /**
     * The slide menu's "Books near me" finds the place, lists the server's books near it (not
     * the far one), and a chosen book is downloaded onto the shelf.
     */
    @Test
    public void booksNearThePlaceAreListedAndOneDownloaded() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled first so that the welcome screen and the simulated fix below both use
        // that provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityBookShelf shelf = ShelfPanelsTest.openShelf();
        shelf.findViewById(R.id.bookShelf_head_left_ID).performClick();
        idle();
        ShelfPanelsTest.slideItem(shelf, "local://lbs").performClick();
        idle();
        Intent welcome = shadowOf(shelf).getNextStartedActivity();
        assertEquals(LBSWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        LBSWelcomeActivity locating = Robolectric.buildActivity(LBSWelcomeActivity.class, welcome).setup().get();
        // The device's fix (Android's part): the GPS reports where the user is.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setAccuracy(30f);
        // The fix at 39.9, 116.4 is about 0.01 degrees from book 7's place at 39.91, 116.39, with
        // 30 m accuracy.
        shadowOf(locations).simulateLocation(here);
        idle();
        Intent next = shadowOf(locating).getNextStartedActivity();
        assertEquals(LBS_BookPage_Activity.class.getName(), next.getComponent().getClassName());

        LBS_BookPage_Activity page = Robolectric.buildActivity(LBS_BookPage_Activity.class, next).setup().get();
        // The page's list is taken as the first child of the content view.
        final ListView list = (ListView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("the books near the place are listed", () -> list.getAdapter().getCount() > 0);
        // Only one entry must remain, since the far book is left out; its text is name, two
        // spaces, author.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Harbour Lights  Ann Reed", list.getAdapter().getItem(0));

        // Position 0 picks Harbour Lights; the download runs in the background, hence the wait
        // below.
        list.performItemClick(list, 0, 0);
        final File file = new File(PATH.getBookDir(), "Harbour Lights.txt");
        // Both the file named after the book's name and its database record with pageNumber 0 must
        // be present.
        waitFor("the book is downloaded to the shelf", () -> file.isFile()
                && BookDatabase.getInstance().findBookByPath(file.getPath()).pageNumber == 0);
        // The downloaded file must match the server's book.txt exactly.
        assertEquals(server.read("books/7/book.txt"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}

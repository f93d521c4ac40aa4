package iq.mk.almaaref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotosTest extends AppTest {

    static int photos(GridView grid) {
        // A grid without an adapter counts as having no photos, so waitFor can poll before the
        // data arrives.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void showsTheFirstSectionThenAnotherPageByPage() throws Exception {
        Photos_library library = Robolectric.buildActivity(Photos_library.class).setup().get();
        GridView grid = library.photos_gridView;
        waitFor(() -> photos(grid) == 3);

        library.section_spinner.setSelection(1);
        // The section at spinner index 1 fills a first page of 10, the allphotos page size, so
        // scrolling to the last photo asks for the next page, which adds the remaining 2.
        waitFor(() -> photos(grid) == 10);
        assertEquals("25", library.ida.get(0));
        grid.setSelection(9);
        waitFor(() -> photos(grid) == 12);
        assertEquals("p212.png", library.photos.get(11));
    }

    @Test
    public void opensATappedPhotoFirstThenTheSectionsOthers() throws Exception {
        Photos_library library = Robolectric.buildActivity(Photos_library.class).setup().get();
        waitFor(() -> photos(library.photos_gridView) == 3 && library.photos_gridView.getChildCount() > 1);
        library.photos_gridView.getChildAt(1).performClick();
        Intent tapped = shadowOf(library).getNextStartedActivity();
        // The intent carries the tapped photo's id, file name, ida and description.
        assertEquals("102", tapped.getStringExtra("id"));
        assertEquals("p102.png", tapped.getStringExtra("name"));
        assertEquals("49", tapped.getStringExtra("ida"));
        assertEquals("وصف صورة عامة 2", tapped.getStringExtra("desc"));

        PhotoView viewer = Robolectric.buildActivity(PhotoView.class, tapped).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The pager holds the section's 3 photos, with the tapped one at position 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("صورة عامة 2", ((TextView) pager.getChildAt(0).findViewById(R.id.page_title)).getText().toString());
        waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.page_image)).getDrawable() != null);
        pager.setCurrentItem(1);
        // After moving to page 1, the pager keeps pages 0 to 2 as children, so all three can be
        // checked: photo 2 first, then 1 and 3 in section order.
        waitFor(() -> pager.getChildCount() == 3);
        assertEquals("صورة عامة 1", ((TextView) pager.getChildAt(1).findViewById(R.id.page_title)).getText().toString());
        assertEquals("وصف صورة عامة 1", ((TextView) pager.getChildAt(1).findViewById(R.id.page_desc)).getText().toString());
        assertEquals("صورة عامة 3", ((TextView) pager.getChildAt(2).findViewById(R.id.page_title)).getText().toString());
    }
}

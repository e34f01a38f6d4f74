/*
 * Checks the photo picker: ten album photos sit in two folders, at most nine can be selected, and
 * the done button then returns RESULT_OK and finishes.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.drarodor.hrd.yzj.DeviceData;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.util.AlbumHelper;
import com.drarodor.hrd.yzj.util.SelectedImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Picking photos from the phone's album: at most nine, then handed back to the page's upload. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Test
    public void upToNinePhotosArePickedThenHandedBack() {
        DeviceData photos = Robolectric.setupContentProvider(DeviceData.class); // ten photos in two folders
        for (int i = 0; i < 10; i++) {
            // Indexes 0 to 3 go under DCIM and 4 to 9 under Pictures, giving the two folders
            // asserted below.
            photos.rows.add(new Object[] {i, (i < 4 ? "/sdcard/DCIM/" : "/sdcard/Pictures/") + i + ".jpg"});
        }
        // Registered under the media authority so the activity's MediaStore queries reach these
        // rows.
        ShadowContentResolver.registerProviderInternal("media", photos);
        // The selection is a static list, so it is emptied to keep picks from earlier tests out of
        // this one.
        SelectedImages.images.clear();
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(2, AlbumHelper.getInstance().getFolders(false).size());
        GridView grid = (GridView) activity.findViewById(R.id.myGrid);
        assertEquals(10, grid.getAdapter().getCount());
        // Toggles all ten: the tenth is refused, which leaves nine selected and shows the limit
        // toast.
        for (int i = 0; i < 10; i++) {
            ToggleButton toggle = (ToggleButton) grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button);
            toggle.performClick();
        }
        assertEquals(9, SelectedImages.images.size());
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        Button ok = (Button) activity.findViewById(R.id.ok_button);
        // The done button label shows the selected count out of nine.
        assertEquals("完成(9/9)", ok.getText().toString());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the group file list, which is a view pager of tabs, each a fragment whose
 * RecyclerView lists room "r1"'s files. They also cover long-press delete, tap-to-open and the
 * upload button. The open helper passes roomId, role and allowUploadFile in the intent, and tab,
 * names and row reach into the pager's fragments to read list data and bound rows. The seed helper
 * stores four shares of types 1, 3, 2 and 10: three by "10101" and plan.pdf by the signed-in
 * "10100". Tests compare lists, dialogs, toasts and started intents with the server's roomFiles
 * and files maps and the local download dir.
 */
package com.lc.sky.ui.mucfile;

import static com.lc.sky.ui.mucfile.MucFileManagerTest.share;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.me.MyCollectionMucFileDetails;
import com.lc.sky.ui.mucfile.bean.MucFileBean;
import com.lc.sky.view.MulFileDeleteSelectionFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewMucFileListActivityTest extends AppTestSupport {

    private NewMucFileListActivity open(int role, int allowUploadFile) {
        return Robolectric.buildActivity(NewMucFileListActivity.class, new Intent().putExtra("roomId", "r1")
                .putExtra("role", role).putExtra("allowUploadFile", allowUploadFile)).setup().get();
    }

    private static RecyclerView tab(NewMucFileListActivity activity, int position) {
        // Switching the page and idling the main looper lets the fragment for that position be
        // created and attached before its view is looked up.
        activity.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The RecyclerView is found inside the view of the fragment that the adapter returns for
        // that position.
        return ((FragmentStatePagerAdapter) activity.viewPager.getAdapter()).getItem(position).getView().findViewById(R.id.recyclerView);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object bean : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((MucFileBean) bean).getName());
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind its visible rows;
        // without a layout pass, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void seed() {
        share(server, "10101", "photo.jpg", 1, new byte[]{1});
        share(server, "10101", "clip.mp4", 3, new byte[]{2});
        share(server, "10101", "song.mp3", 2, new byte[]{3});
        // Seed order is photo, clip, song, plan, so on the all tab row 0 is photo.jpg and row 1 is
        // clip.mp4.
        share(server, "10100", "plan.pdf", 10, new byte[]{4});
    }

    @Test
    public void tabsShowTheRoomsFilesByType() {
        signIn("10100");
        seed();
        NewMucFileListActivity activity = open(3, 1);
        RecyclerView all = tab(activity, 0);
        // Tab 0 lists all four shares; they load asynchronously, hence the await.
        await(() -> names(all).size() == 4);
        // Tab 1 holds only the type 1 share, and tab 3 holds only the type 3 share.
        assertEquals(List.of("photo.jpg"), names(tab(activity, 1)));
        RecyclerView files = tab(activity, 2);
        await(() -> names(files).size() == 2);
        // Tab 2 groups types 2 and 10 in seed order, and row 1 of that list shows plan.pdf in its
        // fileName view.
        assertEquals(List.of("song.mp3", "plan.pdf"), names(files));
        assertEquals("plan.pdf", ((TextView) row(files, 1).findViewById(R.id.fileName)).getText().toString());
        assertEquals(List.of("clip.mp4"), names(tab(activity, 3)));
        // Returning to tab 0 must show all four again after the other tabs have loaded their
        // subsets.
        RecyclerView again = tab(activity, 0);
        await(() -> names(again).size() == 4);
    }

    @Test
    public void emptyRoomShowsTheEmptyLayout() {
        signIn("10100");
        NewMucFileListActivity activity = open(3, 1);
        tab(activity, 0);
        // With no shares in the room, the empty layout is shown and the refreshable list is
        // hidden.
        await(() -> activity.findViewById(R.id.emptyDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    @Test
    public void ownerRemovesAFileFromTheGroup() {
        signIn("10100");
        seed();
        // Room "r1" is owned by the signed-in "10100" and the screen is opened with role 1, so the
        // dialog's group button removes the share on the server.
        server.state.rooms.put("r1", JSONObject.parseObject("{\"id\":\"r1\",\"jid\":\"j1\",\"userId\":\"10100\"}"));
        NewMucFileListActivity activity = open(1, 1);
        RecyclerView all = tab(activity, 0);
        await(() -> names(all).size() == 4);
        row(all, 0).performLongClick();
        MulFileDeleteSelectionFrame dialog = (MulFileDeleteSelectionFrame) ShadowDialog.getLatestDialog();
        dialog.getGroupButton().performClick();
        // Removal drops the share from the list and from roomFiles, and drops its bytes from
        // files.
        await(() -> names(all).size() == 3);
        assertFalse(names(all).contains("photo.jpg"));
        assertEquals(3, server.state.roomFiles.get("r1").size());
        assertFalse(server.state.files.keySet().stream().anyMatch(path -> path.endsWith("photo.jpg")));
    }

    @Test
    public void serverRefusesAnAdminRemovingSomeoneElsesFile() {
        signIn("10100");
        seed();
        // Here the room belongs to "10101", who also uploaded photo.jpg, and the screen uses role
        // 2. The client still offers group removal, but the server rejects it.
        server.state.rooms.put("r1", JSONObject.parseObject("{\"id\":\"r1\",\"jid\":\"j1\",\"userId\":\"10101\"}"));
        NewMucFileListActivity activity = open(2, 1);
        RecyclerView all = tab(activity, 0);
        await(() -> names(all).size() == 4);
        row(all, 0).performLongClick();
        ((MulFileDeleteSelectionFrame) ShadowDialog.getLatestDialog()).getGroupButton().performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal text is shown as a toast, and neither the list nor roomFiles
        // changes.
        assertEquals("only the uploader or the group owner may remove this file", ShadowToast.getTextOfLatestToast());
        assertEquals(4, names(all).size());
        assertEquals(4, server.state.roomFiles.get("r1").size());
    }

    @Test
    public void memberRemovesOnlyADownloadedFileFromThisDevice() throws Exception {
        signIn("10100");
        seed();
        // Only photo.jpg is put in the download dir, so row 0 has a local copy and row 1
        // (clip.mp4) does not.
        File photo = new File(MucFileManager.getInstance().getDownloadDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        NewMucFileListActivity activity = open(3, 1);
        RecyclerView all = tab(activity, 0);
        await(() -> names(all).size() == 4);

        row(all, 1).performLongClick();
        MulFileDeleteSelectionFrame forbidden = (MulFileDeleteSelectionFrame) ShadowDialog.getLatestDialog();
        // For a file with no local copy under role 3, the dialog shows the cannot-remove tip and
        // hides the group button. It also relabels the local button as cancel, and that button
        // only dismisses.
        assertEquals(activity.getString(R.string.tip_cannot_remove_file), forbidden.getTipView().getText().toString());
        assertEquals(View.GONE, forbidden.getGroupButton().getVisibility());
        assertEquals(activity.getString(R.string.cancel), forbidden.getLocalButton().getText().toString());
        forbidden.getLocalButton().performClick();
        assertFalse(forbidden.isShowing());

        row(all, 0).performLongClick();
        MulFileDeleteSelectionFrame local = (MulFileDeleteSelectionFrame) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, local.getGroupButton().getVisibility());
        // With a local copy, the local button deletes that file alone; the share stays in the list
        // and on the server.
        local.getLocalButton().performClick();
        assertFalse(photo.exists());
        assertEquals(4, names(all).size());
        assertEquals(4, server.state.roomFiles.get("r1").size());
    }

    @Test
    public void tapPreviewsADownloadedImageAndOpensDetailsOtherwise() throws Exception {
        signIn("10100");
        seed();
        // Only photo.jpg has a local copy, so tapping it previews it, while tapping clip.mp4 opens
        // the details screen.
        Files.write(new File(MucFileManager.getInstance().getDownloadDir(), "photo.jpg").toPath(), new byte[]{1});
        NewMucFileListActivity activity = open(3, 1);
        RecyclerView all = tab(activity, 0);
        await(() -> names(all).size() == 4);
        row(all, 0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MucFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the whole MucFileBean as the serializable "data" extra.
        assertEquals("photo.jpg", ((MucFileBean) preview.getSerializableExtra("data")).getName());
        row(all, 1).performClick();
        assertEquals(MyCollectionMucFileDetails.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadOpensAddMucFileWhenTheRoleMay() {
        signIn("10100");
        NewMucFileListActivity activity = open(3, 1);
        // fl_right is the upload button. With role 3 and allowUploadFile 1, it starts
        // AddMucFileActivity for a result with request code 10086 and the room id.
        activity.findViewById(R.id.fl_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddMucFileActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("r1", add.intent.getStringExtra("roomId"));
        assertEquals(10086, add.requestCode);

        // With allowUploadFile 0, the upload is refused with the cannot-upload tip.
        open(3, 0).findViewById(R.id.fl_right).performClick();
        assertEquals(activity.getString(R.string.tip_cannot_upload), ShadowToast.getTextOfLatestToast());
        // Role 4 is refused with the disallow message filled in with the role_invisible string,
        // even though uploads are allowed.
        open(4, 1).findViewById(R.id.fl_right).performClick();
        assertEquals(activity.getString(R.string.tip_action_disallow_place_holder, activity.getString(R.string.role_invisible)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivityForResult() == null);
    }

    @Test
    public void detailsDownloadPausesResumesAndOpensTheFile() throws Exception {
        signIn("10100");
        // 8 << 20 bytes is 8,388,608, which the details button shows as "8.0 MB" because 8,388,608
        // / 1,048,576 = 8.0.
        byte[] bytes = new byte[8 << 20];
        new java.util.Random(3).nextBytes(bytes);
        share(server, "10101", "clip.mp4", 3, bytes);
        NewMucFileListActivity activity = open(3, 1);
        RecyclerView all = tab(activity, 0);
        await(() -> names(all).size() == 1);
        row(all, 0).performClick();
        // The details screen is built from the intent that the tap started.
        MyCollectionMucFileDetails details = Robolectric.buildActivity(MyCollectionMucFileDetails.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView button = details.findViewById(R.id.btn_muc_down);
        TextView size = details.findViewById(R.id.muc_dateils_size);
        assertEquals(details.getString(R.string.download) + "(8.0 MB)", button.getText().toString());

        button.performClick();
        // the click's own re-enabling comes first; the download's reports stay queued
        shadowOf(Looper.getMainLooper()).runOneTask();
        details.findViewById(R.id.muc_dateils_stop).performClick();
        // Pausing puts the in_pause text on the size view and leaves no finished file.
        await(() -> size.getText().toString().startsWith(details.getString(R.string.in_pause)));
        assertFalse(new File(MucFileManager.getInstance().getDownloadDir(), "clip.mp4").exists());

        button.performClick();
        // The second click resumes, and once the file is complete the button text becomes open.
        await(() -> button.getText().toString().equals(details.getString(R.string.open)));
        assertArrayEquals(bytes, Files.readAllBytes(new File(MucFileManager.getInstance().getDownloadDir(), "clip.mp4").toPath()));
        // Idling runs the main-thread work queued so far before the button is clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        // Opening a finished file starts ACTION_VIEW with video/mp4 as the type for the .mp4 file.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
    }
}

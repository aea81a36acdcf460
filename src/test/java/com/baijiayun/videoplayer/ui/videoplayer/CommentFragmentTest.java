/*
 * Robolectric tests of the comment screen in CommentHostActivity, which starts with videoId and
 * token extras. Each test uses its own video id, which keeps the tests' posted comments apart. The
 * UI tests post comments through PlayerDataLoader, open the activity, then drive it with clicks,
 * refresh calls and dialogs, running the main looper after each step so that loads reach the list.
 * The last two tests call CommentPresenter directly with a FakeView that logs every callback, to
 * check paging and the rules for liking and deleting.
 */
package com.baijiayun.videoplayer.ui.videoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.example.CommentHostActivity;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
    private FragmentActivity activity;
    /**
     * Kept alongside activity because the rotation test needs the controller to change the
     * configuration and then to tear the activity down.
     */
    private ActivityController<CommentHostActivity> controller;

    @Test
    public void opensWithTheEmptyViewOrTheFirstPage() {
        // c1-none has no comments, so the empty image and text show in place of the list.
        open("c1-none", "t1");
        assertTrue(shown(R.id.comment_empty_iv) && shown(R.id.comment_empty_tv));
        assertFalse(shown(R.id.comment_recycler));

        // Twelve comments span two pages. Only the first ten load, newest first, so row 0 is c12
        // posted as t2.
        post("c1-some", "t2", 12);
        open("c1-some", "t1");
        assertFalse(shown(R.id.comment_empty_tv));
        assertEquals(10, count());
        assertEquals("用户t2：c12", text(0));
    }

    @Test
    public void refreshAndLoadMoreGoByPagesOfTenAndEndWithNoMore() {
        // 25 comments load as pages of 10, 10 and 5. After the second load the list runs from c25
        // down to c6 at row 19, and after the third it reaches 25 and the footer shows the no-more
        // text.
        post("c2", "t2", 25);
        open("c2", "t1");
        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        idle();
        assertEquals(20, count());
        assertEquals("用户t2：c6", text(19));
        refresh.autoLoadMore();
        idle();
        assertEquals(25, count());
        assertEquals(activity.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing), footerText());

        // post restarts its numbering, so this 26th comment is named c1. A refresh brings it to
        // the top, resets the list to one page of 10 and clears the no-more footer.
        post("c2", "t2", 1);
        refresh.autoRefresh();
        idle();
        assertEquals(10, count());
        assertEquals("用户t2：c1", text(0));
        assertFalse(footerText().equals(activity.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing)));
    }

    @Test
    public void sendsFromTheInputDialogAndReloads() {
        open("c3", "t1");
        // The text button opens the input dialog without a title and with the expressions panel
        // hidden.
        Dialog dialog = openDialog(R.id.open_comment_tv);
        assertNull(dialog.findViewById(android.R.id.title));
        assertFalse(dialog.findViewById(R.id.message_send_expressions).isShown());
        // Sending closes the dialog and reloads; the new comment shows under t1, the user of the
        // opening token.
        send(dialog, "hello");
        assertFalse(dialog.isShowing());
        assertEquals(1, count());
        assertEquals("用户t1：hello", text(0));

        // The expression button opens a fresh dialog whose input is empty and whose expressions
        // panel shows.
        dialog = openDialog(R.id.open_comment_expression_iv);
        assertEquals("", ((EditText) dialog.findViewById(R.id.message_send_input)).getText().toString());
        assertTrue(dialog.findViewById(R.id.message_send_expressions).isShown());
        send(dialog, "world");
        assertEquals(2, count());
        assertEquals("用户t1：world", text(0));

        // An empty text is refused with the toast checked next, and no comment is posted.
        send(openDialog(R.id.open_comment_tv), "");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count());

        // After the rotation through the controller, the content view must still hold a single
        // child, so no second copy of the screen was added, and the list must still hold both
        // comments.
        RuntimeEnvironment.setQualifiers("+land");
        activity = controller.configurationChange().get();
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(2, count());
        controller.pause().stop().destroy();
    }

    @Test
    public void likesAndUnlikes() {
        post("c4", "t2", 1);
        open("c4", "t1");
        // The first click likes t2's comment and turns the icon blue; the second click unlikes it
        // and brings back the plain icon.
        row(0).findViewById(R.id.item_comment_like_iv).performClick();
        idle();
        assertEquals(R.drawable.bjy_icon_item_comment_like_blue, likeIcon(0));
        row(0).findViewById(R.id.item_comment_like_iv).performClick();
        idle();
        assertEquals(R.drawable.bjy_icon_item_comment_like, likeIcon(0));
    }

    @Test
    public void deletesOwnCommentAfterTheConfirm() {
        post("c5", "t2", 1);
        post("c5", "t1", 2);
        open("c5", "t1");
        // Rows are newest first: t1's c2 and c1 at 0 and 1, and t2's c1 at 2, whose delete icon is
        // hidden because t1 did not post it.
        assertFalse(row(2).findViewById(R.id.item_comment_delete_iv).isShown());
        row(0).findViewById(R.id.item_comment_delete_iv).performClick();
        // The confirm dialog's negative button cancels the delete, so all three rows stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, count());
        deleteAndConfirm(0);
        assertEquals(2, count());
        // The row that moved up deletes its own comment, not the one now at its former place.
        deleteAndConfirm(0);
        assertEquals(1, count());
        // Only t2's comment is left, because t1 cannot delete it.
        assertEquals("用户t2：c1", text(0));
    }

    @Test
    public void theEmptyViewShowsWhenTheLastCommentGoes() {
        post("empty", "t1", 1);
        open("empty", "t1");
        // Deleting the only comment brings the empty view back in place of the list.
        deleteAndConfirm(0);
        assertTrue(shown(R.id.comment_empty_tv));
        assertFalse(shown(R.id.comment_recycler));
    }

    @Test
    public void theLastPageEndsMore() {
        post("last20", "t2", 20);
        // subscribe loads the first 10 of the 20 comments and loadMoreComments loads the other 10.
        CommentPresenter presenter = new CommentPresenter(new FakeView(), "last20", "t1", null);
        presenter.subscribe();
        presenter.loadMoreComments();
        // hasMore must be false right after the page that reaches the total.
        assertFalse(presenter.hasMore());
    }

    @Test
    public void likeAndDeleteChangeTheListOnlyOnSuccessAndWithinItsRange() {
        post("rules", "t1", 2);
        post("rules", "t2", 1);
        FakeView view = new FakeView();
        CommentPresenter presenter = new CommentPresenter(view, "rules", "t1", null);
        presenter.subscribe();
        // Newest first: index 0 is t2's c1, and indexes 1 and 2 are t1's c2 and c1.
        String theirs = presenter.getComments().get(0).id;

        // An unknown id logs a message; a position outside the list (3 in a list of 3) is dropped
        // silently. Neither call likes anything.
        presenter.likeComment("missing", true, 0);
        presenter.likeComment(theirs, true, 3);
        assertFalse(presenter.getComments().get(0).isLike);
        // Deleting another user's comment logs a message, and deleting the user's own comment at
        // position 3 is dropped silently. So the list stays at 3 and the log holds only the load
        // and the two messages.
        presenter.deleteComment(theirs, 0);
        presenter.deleteComment(presenter.getComments().get(1).id, 3);
        assertEquals(3, presenter.getComments().size());
        assertEquals(List.of("list", "message 评论不存在", "message 只能删除自己的评论"), view.calls);

        // A matching id and position deletes: the list falls to 2 and the view is told to remove
        // row 2.
        presenter.deleteComment(presenter.getComments().get(2).id, 2);
        assertEquals(2, presenter.getComments().size());
        assertEquals("delete 2", view.calls.get(3));
    }

    /**
     * Logs each view callback as text in calls, in order, so a test can compare the exact
     * sequence; setPresenter and updateView log nothing.
     */
    private static class FakeView implements CommentContract.View {
        final List<String> calls = new ArrayList<>();

        public void setPresenter(CommentContract.Presenter presenter) {}

        public Context getViewContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void showMessage(String message) {
            calls.add("message " + message);
        }

        public void updateList() {
            calls.add("list");
        }

        public void updateLike(int position) {
            calls.add("like " + position);
        }

        public void updateDelete(int position) {
            calls.add("delete " + position);
        }

        public void updateView() {}
    }

    /** Posts comments c1..cN (the last is the newest) as the token's user. */
    private static void post(String videoId, String token, int n) {
        PlayerDataLoader loader = new PlayerDataLoader("test");
        for (int i = 1; i <= n; i++) {
            // Each post blocks until it returns, so the comments exist before the activity opens;
            // the token goes in prefixed with "Bearer ".
            loader.postComment("Bearer " + token, videoId, "c" + i, null).blockingFirst();
        }
    }

    private void open(String videoId, String token) {
        Intent intent = new Intent().putExtra("videoId", videoId).putExtra("token", token);
        // setup() takes the activity through creation to resumed and visible, and idle then lets
        // the first load finish.
        controller = Robolectric.buildActivity(CommentHostActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next three seconds; the tests rely on this for
        // loads, list updates and dialogs to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private int count() {
        return ((RecyclerView) activity.findViewById(R.id.comment_recycler)).getAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.comment_recycler);
        // Scrolls first because RecyclerView only binds holders for rows on screen; for a row off
        // screen the holder lookup would give null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.item_comment_content_tv)).getText().toString();
    }

    private int likeIcon(int position) {
        // The drawable carries no resource id of its own, so the icon is identified through the
        // shadow's record of the resource it was created from.
        return shadowOf(((ImageView) row(position).findViewById(R.id.item_comment_like_iv)).getDrawable()).getCreatedFromResId();
    }

    private String footerText() {
        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The footer title is looked up by the classic footer's fixed title id.
        return ((TextView) refresh.getRefreshFooter().getView().findViewById(ClassicsAbstract.ID_TEXT_TITLE)).getText().toString();
    }

    private Dialog openDialog(int button) {
        activity.findViewById(button).performClick();
        idle();
        // The dialog the click opened is taken as the latest dialog Robolectric has recorded.
        return ShadowDialog.getLatestDialog();
    }

    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.message_send_input)).setText(text);
        dialog.findViewById(R.id.message_send_btn).performClick();
        idle();
    }

    private void deleteAndConfirm(int position) {
        row(position).findViewById(R.id.item_comment_delete_iv).performClick();
        // The positive button confirms the delete, and idle lets the list update before the caller
        // checks the count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}

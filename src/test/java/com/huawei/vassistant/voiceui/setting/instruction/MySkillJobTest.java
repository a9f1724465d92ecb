package com.huawei.vassistant.voiceui.setting.instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.voiceui.R;

import localserver.LocalCloud;
import localserver.SkillStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * My skills, signed in: a command ("提醒喝水8杯") is added with a text reply of the user's own (the Text button) and
 * saved to the skill cloud (the loopback's store of skills); My skills lists it with its reply count; opened, its
 * reply is changed and saved; its card's more menu deletes it. On a phone's screen (360 dp, xxhdpi, text measured as
 * drawn), where the card of the two-column list is narrow: command and reply count show whole. A command ("开暖气26") is
 * saved with a quick function picked on the Quick function page (the store's functions of a system app and of one of
 * the user's apps); the same command in a new skill is refused by the store and marked as added already.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util",
    qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySkillJobTest {
    @Test
    public void aCommandWithATextReplyIsAddedListedEditedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        HwIdAccounts.signIn(app, "ann@example.com");
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", "--b1\r\nContent-Type: application/json\r\n\r\n"
            + "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}\r\n--b1--\r\n", "multipart/form-data; boundary=b1");
        ActivityController<MySkillActivity> controller = Robolectric.buildActivity(MySkillActivity.class).setup();
        MySkillActivity mySkills = signedIn(controller.get());

        CreateSkillActivity create = open(mySkills, shown(mySkills, "Add a skill"));
        assertEquals("Add a skill", create.getActionBar().getTitle().toString());
        click(row(create, R.id.recycler_view, R.id.item_layout_create_skill_edit));
        ArrayList<View> refusal = new ArrayList<>();
        type(create, R.id.add_claim_edit, "Water the basil").getWindow().getDecorView().findViewsWithText(refusal,
            "Use only Chinese characters and digits.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, refusal.size());
        type(create, R.id.add_claim_edit, "提醒喝水8杯");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        click(shown(create, "Text"));
        click(row(create, R.id.create_skill_my_response_recycler, R.id.item_layout_my_response_edit));
        type(create, R.id.add_response_edit, "好的，马上喝水");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        back(controller, create, shown(create, "Save"));
        View card = card(mySkills, "提醒喝水8杯", "1 reply");

        CreateSkillActivity edit = open(mySkills, card.findViewById(R.id.cardContainer));
        click(row(edit, R.id.create_skill_my_response_recycler, R.id.item_layout_my_response_edit));
        type(edit, R.id.add_response_edit, "今天已经喝过了");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        back(controller, edit, shown(edit, "Save"));
        CreateSkillActivity again = open(mySkills,
            card(mySkills, "提醒喝水8杯", "1 reply").findViewById(R.id.cardContainer));
        assertEquals("今天已经喝过了", ((TextView) row(again, R.id.create_skill_my_response_recycler,
            R.id.item_layout_my_response_edit)).getText().toString());
        again.onBackPressed();

        ImageView more = card(mySkills, "提醒喝水8杯", "1 reply").findViewById(R.id.moreImage);
        assertNotNull(more.getDrawable());
        click(more);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem delete = menu.getMenu().findItem(R.id.menu_delete);
        assertTrue(shadowOf(menu).isShowing() && delete.isVisible() && "Delete".contentEquals(delete.getTitle()));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> found(mySkills, "0 commands").size() == 1);
        assertEquals(0, laidOut(mySkills).getAdapter().getItemCount());

        SkillStore.putQuickFunctions("[{\"appName\":\"Settings\",\"packageName\":\"com.android.settings\",\"appType\":\""
            + app.getString(R.string.skill_learn_system_app) + "\",\"intentList\":[{\"intentName\":\"打开蓝牙\"}]},"
            + "{\"appName\":\"Notes\",\"packageName\":\"" + app.getPackageName() + "\",\"intentList\":[{\"intentName\":\"新建笔记\"}]}]");
        CreateSkillActivity heating = command(mySkills, "开暖气26");
        click(shown(heating, "Quick function"));
        Intent asked = shadowOf(heating).getNextStartedActivityForResult().intent;
        ShotCutSettingsActivity functions = signedIn(Robolectric.buildActivity(ShotCutSettingsActivity.class, asked)
            .setup().get());
        waitFor(() -> found(functions, "Settings").size() == 1 && found(functions, "Notes").size() == 1
            && found(functions, "System apps").size() == 1 && found(functions, "My apps").size() == 1);
        pick(functions, R.id.system_app_list, "Settings");
        pick(functions, R.id.system_app_list, "打开蓝牙");
        click(shown(functions, "Save"));
        assertTrue(functions.isFinishing());
        shadowOf(heating).receiveResult(asked, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());
        assertEquals(1, found(heating, "打开蓝牙").size());
        back(controller, heating, shown(heating, "Save"));
        card(mySkills, "开暖气26", "1 reply");

        CreateSkillActivity twice = command(mySkills, "开暖气26");
        click(shown(twice, "Text"));
        click(row(twice, R.id.create_skill_my_response_recycler, R.id.item_layout_my_response_edit));
        type(twice, R.id.add_response_edit, "暖气开好了");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        click(shown(twice, "Save"));
        waitFor(() -> dialogShows("This phrase is already used by another skill."));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        click(row(twice, R.id.recycler_view, R.id.item_layout_create_skill_edit));
        assertTrue(dialogShows("开暖气26") && dialogShows("You have already added this phrase."));
        assertTrue(!twice.isFinishing() && found(mySkills, "开暖气26").size() == 1);
    }

    /** A new skill's page, its command typed. */
    private static CreateSkillActivity command(MySkillActivity mySkills, String command) {
        CreateSkillActivity create = open(mySkills, shown(mySkills, "Add a skill"));
        click(row(create, R.id.recycler_view, R.id.item_layout_create_skill_edit));
        type(create, R.id.add_claim_edit, command);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        return create;
    }

    /** A tap on the shown row of an expandable list that shows the text (a group opens, a function is picked). */
    private static void pick(Activity page, int list, String text) {
        ExpandableListView rows = page.findViewById(list);
        View row = shown(page, text);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        assertTrue(row.isShown() && row.getHeight() > 0);
        int position = rows.getPositionForView(row);
        assertTrue(rows.performItemClick(row, position, rows.getItemIdAtPosition(position)));
        ShadowLooper.idleMainLooper();
    }

    /** The skill page a tap on My skills opens, as the phone starts it. */
    private static CreateSkillActivity open(MySkillActivity mySkills, View tapped) {
        click(tapped);
        Intent asked = shadowOf(mySkills).getNextStartedActivityForResult().intent;
        CreateSkillActivity page = signedIn(Robolectric.buildActivity(CreateSkillActivity.class, asked).setup().get());
        laidOut(page);
        return page;
    }

    /** The phone's one account service: a page's context holds the account signed in, as the app's does. */
    private static <T extends Activity> T signedIn(T page) {
        AccountManager phone = AccountManager.get(page.getApplication());
        for (Account account : phone.getAccountsByType(HwIdAccounts.ACCOUNT_TYPE)) {
            Bundle data = new Bundle();
            data.putString("uid", phone.getUserData(account, "uid"));
            AccountManager.get(page).addAccountExplicitly(account, null, data);
            AccountManager.get(page).setAuthToken(account, "accessToken", phone.peekAuthToken(account, "accessToken"));
        }
        return page;
    }

    /** Save: the page ends, My skills gets its result and comes back to the front. */
    private static void back(ActivityController<MySkillActivity> controller, CreateSkillActivity page, View save) {
        click(save);
        waitFor(page::isFinishing);
        controller.pause();
        shadowOf(controller.get()).receiveResult(page.getIntent(), shadowOf(page).getResultCode(),
            shadowOf(page).getResultIntent());
        controller.resume();
    }

    /** The card of My skills that shows the command and the reply count. */
    private static View card(MySkillActivity mySkills, String command, String replies) {
        waitFor(() -> found(mySkills, command).size() == 1 && found(mySkills, replies).size() == 1);
        View card = (View) found(mySkills, command).get(0).getParent().getParent().getParent();
        for (String text : new String[] {command, replies}) {
            TextView line = (TextView) found(mySkills, text).get(0);
            assertTrue(text, line.getWidth() >= line.getPaint().measureText(text));
        }
        return card;
    }

    /** The view of the first row of a page's list. */
    private static View row(Activity page, int list, int view) {
        RecyclerView rows = page.findViewById(list);
        laidOut(page);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(view);
    }

    /** Types into the field of the dialog shown over a page; answers the dialog. */
    private static AlertDialog type(Activity page, int field, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(field);
        assertTrue(input.isShown() && input.hasFocus());
        input.setText(text);
        laidOut(page);
        layout(dialog.getWindow().getDecorView());
        return dialog;
    }

    private static RecyclerView laidOut(Activity page) {
        layout(page.getWindow().getDecorView());
        return page.findViewById(R.id.my_skill_recycler_view);
    }

    private static void layout(View root) {
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
    }

    private static ArrayList<View> found(Activity page, String text) {
        laidOut(page);
        ArrayList<View> views = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(views, text,
            View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.removeIf(view -> !view.isShown());
        return views;
    }

    /** Whether the dialog shown last shows the text. */
    private static boolean dialogShows(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> views = new ArrayList<>();
        if (dialog.isShowing()) {
            layout(dialog.getWindow().getDecorView());
            dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        }
        views.removeIf(view -> !view.isShown());
        return views.size() == 1;
    }

    private static View shown(Activity page, String text) {
        ArrayList<View> views = found(page, text);
        assertEquals(text, 1, views.size());
        View view = views.get(0);
        return view instanceof TextView && view.getParent() instanceof View && ((View) view.getParent()).isClickable()
            ? (View) view.getParent() : view;
    }

    /** A tap on a shown, enabled control, after the pause the app's rapid-click guards want. */
    private static void click(View view) {
        layout(view.getRootView());
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(600L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }
}

package torbetro.yongsheng.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvifen.ui.set.SettingAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import torbetro.yongsheng.com.databinding.ActivitySettringAdBinding;
import torbetro.yongsheng.com.databinding.CustomCommonTitleBinding;
import torbetro.yongsheng.com.databinding.DialogCommBinding;
import torbetro.yongsheng.com.databinding.DialogLoadingBinding;
import torbetro.yongsheng.com.databinding.DialogMusicePlayBinding;
import torbetro.yongsheng.com.databinding.DialogMusicePlayMarkBinding;
import torbetro.yongsheng.com.databinding.DialogWebviewArltBinding;
import torbetro.yongsheng.com.databinding.ItemMusicePlayScoreBinding;

/** The app's bindings made through DataBindingUtil and DataBinderMapperImpl, as the data binding runtime makes them. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private <T extends ViewDataBinding> T inflate(int layout) {
        return DataBindingUtil.inflate(LayoutInflater.from(activity), layout, null, false);
    }

    /** "tv_content_hint" gives the field tvContentHint. */
    private static String fieldName(String idName) {
        StringBuilder name = new StringBuilder();
        for (String part : idName.split("_")) {
            name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return name.toString();
    }

    /**
     * The bound layouts that no screen test opens: each binds to its own binding class, kept on its
     * root, and each view field holds the layout's view of that id.
     */
    @Test
    public void layoutsThatNoScreenOpensBindTheirViews() throws Exception {
        int[] layouts = {R.layout.dialog_comm, R.layout.dialog_webview_arlt, R.layout.dialog_musice_play, R.layout.dialog_loading};
        Class<?>[] types = {DialogCommBinding.class, DialogWebviewArltBinding.class, DialogMusicePlayBinding.class, DialogLoadingBinding.class};
        for (int i = 0; i < layouts.length; i++) {
            ViewDataBinding binding = inflate(layouts[i]);
            assertTrue(types[i].getName(), types[i].isInstance(binding));
            View root = binding.getRoot();
            assertSame(binding, DataBindingUtil.getBinding(root));
            int views = 0;
            for (Field field : types[i].getFields()) {
                if (!View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                View view = (View) field.get(binding);
                assertNotNull(field.getName(), view);
                assertEquals(field.getName(), fieldName(activity.getResources().getResourceEntryName(view.getId())));
                assertSame(field.getName(), view, root.findViewById(view.getId()));
                views++;
            }
            assertTrue(types[i].getName(), views > 0);
        }
        // A layout that is not bound gets no binding.
        assertNull(inflate(R.layout.activity_setting_inspect));
    }

    /**
     * mapBindings finds views by id and by their "binding_N" tag; an included layout gets its own
     * binding, kept on the include's root; a bound custom view (the title bar of the ad settings
     * screen) keeps its own binding, which the screen drives.
     */
    @Test
    public void idsTagsIncludesAndBoundCustomViews() {
        DialogMusicePlayMarkBinding mark = inflate(R.layout.dialog_musice_play_mark);
        View root = mark.getRoot();
        assertSame(root.findViewById(R.id.tv_score), mark.tvScore);
        assertSame(root.findViewById(R.id.line_score), mark.lineScore);
        assertNull(mark.lineScore.getTag());
        ItemMusicePlayScoreBinding score = mark.layoutScore;
        assertEquals(R.id.layout_score, score.getRoot().getId());
        assertSame(mark.lineScore, score.getRoot().getParent());
        assertSame(score, DataBindingUtil.getBinding(score.getRoot()));
        assertSame(score.getRoot().findViewById(R.id.tv_score1), score.tvScore1);

        ActivityController<SettingAdActivity> settings = Robolectric.buildActivity(SettingAdActivity.class).setup();
        View content = ((ViewGroup) settings.get().findViewById(android.R.id.content)).getChildAt(0);
        ActivitySettringAdBinding screen = DataBindingUtil.getBinding(content);
        CustomCommonTitleBinding title = DataBindingUtil.getBinding(screen.viewTitle.getChildAt(0));
        assertSame(screen.viewTitle.findViewById(R.id.tvTitle), title.tvTitle);
        assertEquals(settings.get().getString(R.string.str_ad_set_hint1), title.tvTitle.getText().toString());
        title.btnBack.performClick();
        assertTrue(settings.get().isFinishing());
    }

    /**
     * Rebinds are posted to the main thread and wait until the lifecycle owner has started; an
     * included binding rebinds through the binding that includes it.
     */
    @Test
    public void rebindsWaitForTheOwnerAndGoThroughTheContainer() {
        DialogMusicePlayMarkBinding mark = inflate(R.layout.dialog_musice_play_mark);
        assertTrue(mark.hasPendingBindings());
        ShadowLooper.idleMainLooper();
        assertFalse(mark.hasPendingBindings());

        ActivityController<AppCompatActivity> owner = Robolectric.buildActivity(AppCompatActivity.class).create();
        mark.setLifecycleOwner(owner.get());
        mark.layoutScore.invalidateAll();
        ShadowLooper.idleMainLooper();
        assertTrue(mark.hasPendingBindings());
        assertTrue(mark.layoutScore.hasPendingBindings());

        owner.start();
        assertFalse(mark.hasPendingBindings());
        assertFalse(mark.layoutScore.hasPendingBindings());
    }
}

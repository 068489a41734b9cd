// Stand-in for the Android data binding runtime (android.databinding.DataBindingUtil) together with the layout
// registry the data binding compiler would generate (DataBinderMapper) for this app's binding classes.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.stb.databinding.AdsContainerBinding;
import com.garveria.stb.databinding.FirstStartDialogBinding;
import com.garveria.stb.databinding.ImportExportFragmentBinding;
import com.garveria.stb.databinding.MainActivityBinding;
import com.garveria.stb.databinding.PartialSplashScreenBinding;
import com.garveria.stb.databinding.PartialVideoFragmentBinding;
import com.garveria.stb.databinding.ScreenButtonsFragmentBaseBinding;
import com.garveria.stb.databinding.ScreenButtonsFragmentBinding;
import com.garveria.stb.databinding.SplashScreenFragmentBinding;
import com.garveria.stb.databinding.ToolbarBinding;
import com.garveria.stb.databinding.TouchControlFragmentBaseBinding;
import com.garveria.stb.databinding.WebVideoLayoutBinding;

public final class DataBindingUtil {
    /**
     * Nothing here assigns it, so getDefaultComponent and setContentView always give null; the
     * library also offers setDefaultComponent to set it.
     */
    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the content view's last child is bound; the library also handles a layout that adds
        // several roots.
        return bind(sDefaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(component, view, layoutId);
    }

    // The layout registry: layout name -> the binding class's bind(View, DataBindingComponent). A top-level root
    // gets the tag "layout/<name>_0" that the compiler would have written; included roots carry it in the layout.
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        if (root.getTag() == null) {
            root.setTag("layout/" + name + "_0");
        }
        switch (name) {
            case "activity_main":
                return (T) MainActivityBinding.bind(root, component);
            case "webvideolayout":
                return (T) WebVideoLayoutBinding.bind(root, component);
            case "partial_video_fragment":
                return (T) PartialVideoFragmentBinding.bind(root, component);
            case "fragment_screen_buttons":
                return (T) ScreenButtonsFragmentBinding.bind(root, component);
            case "fragment_import_export":
                return (T) ImportExportFragmentBinding.bind(root, component);
            case "fragment_splash_screen_default":
                return (T) SplashScreenFragmentBinding.bind(root, component);
            case "activity_first_start_dialog":
                return (T) FirstStartDialogBinding.bind(root, component);
            case "ads_container":
                return (T) AdsContainerBinding.bind(root, component);
            case "screen_buttons_fragment_base":
                return (T) ScreenButtonsFragmentBaseBinding.bind(root, component);
            case "touch_control_fragment_base":
                return (T) TouchControlFragmentBaseBinding.bind(root, component);
            case "partial_fragment_splash_screen":
                return (T) PartialSplashScreenBinding.bind(root, component);
            case "toolbar":
                return (T) ToolbarBinding.bind(root, component);
            default:
                return null;
        }
    }
}

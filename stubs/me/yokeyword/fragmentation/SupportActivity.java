// Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation library), on AndroidX FragmentActivity.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Extends FragmentActivity, while the library's SupportActivity extends AppCompatActivity, so
 * AppCompat calls such as getSupportActionBar are not reachable through it.
 */
public class SupportActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to this lifecycle, so it is registered after the fragment manager's own callback and asked first.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedSupport();
            }
        });
    }

    /** The deepest visible fragment's onBackPressedSupport() is asked first, then its parents'; then the back stack pops or the activity finishes. */
    void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (dispatchBack(fm)) return;
        if (fm.getBackStackEntryCount() > 0) fm.popBackStack();
        else finish();
    }

    public <T extends Fragment> T findFragment(Class<T> cls) {
        return find(getSupportFragmentManager(), cls);
    }

    /** Loads the root fragment into the container. */
    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        load(getSupportFragmentManager(), containerId, fragment, false);
    }

    private static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            // pager pages that are not current carry a false user-visible hint
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return dispatchBack(f.getChildFragmentManager()) || ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    static void load(FragmentManager fm, int containerId, ISupportFragment fragment, boolean addToBackStack) {
        Fragment f = (Fragment) fragment;
        String tag = f.getClass().getName();
        FragmentTransaction t = fm.beginTransaction().add(containerId, f, tag);
        if (addToBackStack) t.addToBackStack(tag);
        t.commitAllowingStateLoss();
    }
}

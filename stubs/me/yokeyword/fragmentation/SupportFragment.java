// Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation library), on AndroidX fragments.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /** Wraps the root view; there is no swipe-back here, so the view comes back as it is. */
    public View Q(View view) {
        return view;
    }

    /** The child fragment of that class, or null. */
    public <T extends Fragment> T findChildFragment(Class<T> cls) {
        return SupportActivity.find(getChildFragmentManager(), cls);
    }

    /** Loads a child root fragment into the container. */
    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        loadRootFragment(containerId, fragment, false, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment fragment, boolean addToBackStack, boolean allowAnim) {
        // allowAnim is ignored here, while the library uses it to choose whether the root
        // fragment's enter animation runs.
        SupportActivity.load(getChildFragmentManager(), containerId, fragment, addToBackStack);
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}

/*
 * Hosts a tabbed pager whose titles newInstance places in its arguments. In onCreate it installs a
 * factory that the base pager calls with a tab position to build that tab's fragment. Tabs 0 and 1
 * get an article or video ObroVioFragment, and other positions get a news list named by the title
 * at that position. Back presses go to a tab coordinator.
 */
package com.galdaren.obrovio.fragment.obrovio;

import android.os.Bundle;

import com.velvono.ui.base.RoleFragment;
import com.velvono.ui.base.ViewPagerFragment;
import com.velvono.ui.fragment.helper.TabCoordinator;
import com.velvono.ui.fragment.news.MandiNewsSingleFragment;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import me.yokeyword.fragmentation.SupportFragment;

public final class ObroVioViewPagerFragment extends ViewPagerFragment {
    /**
     * Factory object; newInstance is how the pager gets its title list.
     */
    public static final ViewPagerFactory Companion = new ViewPagerFactory();
    private TabCoordinator tabCoordinator = new TabCoordinator();

    public static final class ViewPagerFactory {
        private ViewPagerFactory() {
        }

        public final ObroVioViewPagerFragment newInstance() {
            ObroVioViewPagerFragment obroVioViewPagerFragment = new ObroVioViewPagerFragment();
            // The bundle is attached first and read back at once, so the titles are written into
            // the fragment's own arguments.
            obroVioViewPagerFragment.setArguments(new Bundle());
            Bundle arguments = obroVioViewPagerFragment.getArguments();
            String key = ViewPagerFragment.Companion.getTitlesKey();
            // Two titles are stored, one for each of tabs 0 and 1 handled in createFragment.
            ArrayList<String> list = new ArrayList<>();
            list.add("\u56fe\u6587");
            list.add("\u89c6\u9891");
            arguments.putStringArrayList(key, list);
            return obroVioViewPagerFragment;
        }
    }

    @Override
    public boolean handleBackPress() {
        tabCoordinator.onBack(_mActivity);
        // Always reports the press as handled once the coordinator has been told.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // tab 0 shows articles, tab 1 videos, any other tab a news list for its title
        final class TabFragmentFactory extends Lambda implements Function1 {
            TabFragmentFactory() {
                super(1);
            }

            public final SupportFragment createFragment(int position) {
                RoleFragment fragment;
                switch (position) {
                    case 0:
                        // False makes ObroVioFragment use the article channel. Tab 1 passes true
                        // for the video channel.
                        fragment = ObroVioFragment.Companion.newInstance(false);
                        break;
                    case 1:
                        fragment = ObroVioFragment.Companion.newInstance(true);
                        break;
                    default:
                        {
                            // Titles come from the same arguments newInstance filled, using the
                            // shared titles key.
                            Bundle arguments = ObroVioViewPagerFragment.this.getArguments();
                            ArrayList<String> stringArrayList;
                            if (arguments != null) {
                                stringArrayList = arguments.getStringArrayList(ViewPagerFragment.Companion.getTitlesKey());
                            } else {
                                stringArrayList = null;
                            }
                            // The title at this position picks the news list to show.
                            String title = stringArrayList.get(position);
                            fragment = MandiNewsSingleFragment.Companion.newInstanceByTitle(title);
                            break;
                        }
                }
                return fragment;
            }

            @Override
            public Object invoke(Object position) {
                // The base pager passes a boxed position; it is unwrapped through Number before
                // dispatch.
                return createFragment(((Number) position).intValue());
            }
        }
        setFragmentFactory(new TabFragmentFactory());
    }
}

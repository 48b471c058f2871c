/*
 * Shows a looping news banner inside a list row. bind starts a background load (LoopNewsLoader)
 * through the holder's own SpiderMandi, and on the UI thread LoopNewsApplier calls init. init
 * stores the list, finds the LoopView once and, for a non-empty list, sets the pages and starts
 * the loop. BannerViewHolder renders each page with a cover, an HTML-styled title and a
 * duration/date hint for videos. Tapping a page opens the item in a FavAbleFragment.
 */
package com.velvono.data.info.adapter.holder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;

import com.velvono.common.R;
import com.velvono.data.Res;
import com.velvono.data.info.MediaInfo;
import com.velvono.data.info.ParserInfo;
import com.velvono.data.info.SimpleRoleInfo;
import com.velvono.data.info.base.AbsImageViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.data.spider.SpiderMandi;
import com.velvono.glide.ImageLoader;
import com.velvono.ui.FavAbleFragment;
import com.velvono.ui.fragment.router.FragmentRouter;
import com.velvono.ui.view.LoopView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.anko.AsyncKt;

public final class PlayLoopViewHolder
        extends AbsImageViewHolder<PlayLoopViewHolder.PlayLoopViewInfo> {
    /**
     * Created per holder; LoopNewsLoader calls load on it from the background thread.
     */
    private SpiderMandi mSpider = SpiderMandi.Companion.newInstance();
    /**
     * init and setMItems replace this list rather than fill it, so it stays empty until the first
     * load arrives.
     */
    private ArrayList<IRole> mItems = new ArrayList();
    private LoopView mzBanner;

    public PlayLoopViewHolder(View view) {
        super(view);
    }

    public static final class BannerViewHolder
            implements MZViewHolder<IRole> {
        private TextView videoHint;
        private ImageView imageView;
        private TextView textView;

        @Override
        public View createView(Context context) {
            // Inflated with the application context and no parent. Each lookup below keeps a view
            // only if it has the expected widget type; otherwise the field is left null.
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_circle, null, false);
            View child = view.findViewById(R.id.image);
            if (!(child instanceof ImageView)) {
                child = null;
            }

            this.imageView = (ImageView) child;
            child = view.findViewById(R.id.image_desc);
            if (!(child instanceof TextView)) {
                child = null;
            }

            this.textView = (TextView) child;
            child = view.findViewById(R.id.video_duration);
            if (!(child instanceof TextView)) {
                child = null;
            }

            this.videoHint = (TextView) child;
            return view;
        }

        @Override
        public void onBind(Context context, int position, final IRole data) {
            // Only MediaInfo pages are filled; any other IRole leaves the recycled page view as it
            // was.
            if (data instanceof MediaInfo) {
                TextView hint;
                if ((hint = this.videoHint) != null) {
                    MediaInfo info;
                    if ((info = (MediaInfo) data).isVideo()) {
                        hint.setVisibility(View.VISIBLE);
                        // Example: duration "03:20" gives "<duration label>:03:20  ", then a space
                        // and "<date label>:<time>" are added, so three spaces separate the two
                        // parts. A null or empty duration drops the first part, and the text
                        // starts with a single space.
                        String durationText = Res.INSTANCE.str(R.string.hint_duration) + ":" + info.getDuration() + "  ";
                        CharSequence duration = info.getDuration();
                        if (duration == null || duration.length() == 0) {
                            durationText = "";
                        }

                        String text = durationText + " " + Res.INSTANCE.str(R.string.hint_date) + ":" + data.getTime();
                        hint.setText(text);
                    } else {
                        hint.setVisibility(View.GONE);
                    }
                }

                TextView title;
                if ((title = this.textView) != null) {
                    // fromHtml turns markup in the name into styled text instead of showing the
                    // tags.
                    title.setText(Html.fromHtml(data.getName()));
                }

                ImageLoader loader = ImageLoader.INSTANCE;
                String coverBig = data.getCoverBig();
                ImageView image = this.imageView;
                // A page whose layout has no ImageView (see createView) fails here with a
                // NullPointerException instead of being skipped.
                if (image == null) {
                    Intrinsics.throwNpe();
                }

                loader.display(coverBig, image, ImageLoader.INSTANCE.defaultOptions());
                if ((image = this.imageView) != null) {
                    // The listener is set again on each bind so it captures the current data; the
                    // fragment receives a ParserInfo built from that data.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            FragmentRouter.INSTANCE.start(FavAbleFragment.Companion.newInstance(new ParserInfo().init(data), ""));
                        }
                    });
                }
            }

        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final TextView getVideoHint() {
            return this.videoHint;
        }

        public final void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public final void setTextView(TextView textView) {
            this.textView = textView;
        }

        public final void setVideoHint(TextView videoHint) {
            this.videoHint = videoHint;
        }
    }


    public static final class PlayLoopViewInfo
            extends SimpleRoleInfo {
        /**
         * Defaults to LOOP_NEWS; setType can override it.
         */
        private IRole.TYPE type = IRole.TYPE.LOOP_NEWS;

        @Override
        public IRole.TYPE getType() {
            return this.type;
        }

        @Override
        public void setType(IRole.TYPE type) {
            this.type = type;
        }
    }

    public final ArrayList<IRole> getMItems() {
        return this.mItems;
    }

    public final SpiderMandi getMSpider() {
        return this.mSpider;
    }

    public final LoopView getMzBanner() {
        return this.mzBanner;
    }

    public final void init(ArrayList<IRole> items) {
        this.mItems = items;
        // Looked up in itemView only once, so later loads reuse the same view; setMzBanner can
        // preset or replace it.
        if (this.mzBanner == null) {
            this.mzBanner = this.itemView.findViewById(R.id.loop_news);
        }

        LoopView banner;
        if ((banner = this.mzBanner) != null) {
            banner.setIndicatorRes(R.drawable.loop_un_select, R.drawable.loop_select);
            // An empty list leaves the banner's current pages and loop untouched. Example: six
            // loaded items give six pages, taken from a separate list made by toList, and each
            // page is rendered by a new BannerViewHolder.
            if (this.mItems.size() > 0) {
                banner.setPages(CollectionsKt.toList(items), BannerViewHolderFactory.INSTANCE);
                banner.start();
            }
        }

    }

    public final void setMItems(ArrayList<IRole> mItems) {
        this.mItems = mItems;
    }

    public final void setMSpider(SpiderMandi mSpider) {
        this.mSpider = mSpider;
    }

    public final void setMzBanner(LoopView mzBanner) {
        this.mzBanner = mzBanner;
    }

    @Override
    public void bind(PlayLoopViewInfo element) {
        super.bind(element);
        // Each bind starts a fresh background load. Its result reaches init only later, on the UI
        // thread, so the banner keeps whatever it showed until then.
        AsyncKt.doAsync(this, null, new LoopNewsLoader(this));
    }
}

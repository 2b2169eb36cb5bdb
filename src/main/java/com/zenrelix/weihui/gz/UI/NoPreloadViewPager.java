package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * ViewPager that makes a page only when it is shown. The adapter given to setAdapter is wrapped:
 * a page that is not the current one gets an empty stand-in (nothing is made, nothing is shown),
 * and when a stand-in's page is selected the pager is refreshed, which puts the real page in its
 * place. Pages already made stay while they are next to the current one, as in ViewPager (which
 * keeps at least one page on each side, whatever setOffscreenPageLimit is given).
 */
public class NoPreloadViewPager extends ViewPager {

    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private OnPageChangeListener pageChangeBridge;
    /**
     * Positions that hold a stand-in now.
     */
    private final Set<Integer> emptyPages = new HashSet<>();

    private final Runnable showCurrentPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    };

    public NoPreloadViewPager(Context context) {
        super(context);
        init();
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (emptyPages.contains(position)) {
                    // Refreshed after the pager has finished handling the selection.
                    removeCallbacks(showCurrentPage);
                    post(showCurrentPage);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        emptyPages.clear();
        super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
    }

    public void setOnPageChangeListener(final PageChangeListener listener) {
        if (pageChangeBridge != null) {
            removeOnPageChangeListener(pageChangeBridge);
        }
        pageChangeBridge = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        addOnPageChangeListener(pageChangeBridge);
    }

    /**
     * Stand-in for a page that has not been shown yet.
     */
    private static class EmptyPage {
    }

    private class LazyAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LazyAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == getCurrentItem()) {
                return adapter.instantiateItem(container, position);
            }
            emptyPages.add(position);
            return new EmptyPage();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof EmptyPage) {
                emptyPages.remove(position);
            } else {
                adapter.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!(object instanceof EmptyPage)) {
                adapter.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return !(object instanceof EmptyPage) && adapter.isViewFromObject(view, object);
        }

        /**
         * A stand-in is always replaced on refresh: by the real page if it is now the current one,
         * else by a new stand-in.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof EmptyPage) {
                return POSITION_NONE;
            }
            return adapter.getItemPosition(object);
        }
    }
}

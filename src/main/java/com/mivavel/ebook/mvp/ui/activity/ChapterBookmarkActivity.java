/*
 * Hosts a two-tab pager for one book: the first page is the chapter list and the second the
 * bookmark list. Both pages are created for the bookId from the launching intent, and the tab
 * titles come from string resources. The adapter reads bookId and pageTitles, so initView must
 * fill both before the pager asks for pages.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.mvp.ui.fragment.BookmarkFragment;
import com.mivavel.ebook.mvp.ui.fragment.ChapterFragment;

/**
 * 章节和书签 包含了2个fragment
 */
public class ChapterBookmarkActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private String[] pageTitles;
    private String bookId;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_chapter_and_bookmark;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The pages are managed by this activity's support FragmentManager. setupWithViewPager
        // builds one tab per page, titled by getPageTitle.
        viewPager.setAdapter(new ChapterPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bookId = getIntent().getStringExtra("bookId");
        pageTitles = new String[]{getString(R.string.str_chapter_list), getString(R.string.str_bookmark)};
    }

    private class ChapterPagerAdapter extends FragmentPagerAdapter {

        public ChapterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int pos) {
            // Position 0 gives the chapter list and any other position the bookmarks.
            // FragmentPagerAdapter calls this only when it holds no fragment for that position
            // yet.
            if (pos == 0) {
                return ChapterFragment.newInstance(bookId);
            }
            return BookmarkFragment.newInstance(bookId);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}

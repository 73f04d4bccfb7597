/*
 * Shows the news feed of posts as a list that loads more pages as the user scrolls. Page 1 is
 * requested once the view exists, and each GetPosts event's response is appended to the shared
 * posts list by onGetPosts. That response also sets currenPage and totalPage. onEndOfData uses
 * those to ask for the next page, and a refresh clears the list and starts again from page 1.
 */
package com.galvoto.www.fmp.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.activity.NewPostActivity;
import com.galvoto.www.fmp.activity.PostDetailActivity;
import com.galvoto.www.fmp.adapter.PostsAdapter;
import com.galvoto.www.fmp.base.BaseListFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.methods.request.GetPosts;
import com.galvoto.www.fmp.webapi.methods.response.GetPostsResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PostListFragment extends BaseListFragment implements View.OnClickListener{

    public static final String SCREEN_NAME = "News_Feeds";
    /**
     * Request code used when opening NewPostActivity for a result.
     */
    private static final int NEW_POST = 8;
    private PostsAdapter adapter;
    private LinearLayout nothingToShow;

    /**
     * Backs the adapter; pages are appended to it and it is cleared only on refresh.
     */
    private ArrayList<Post> posts = new ArrayList<>();

    /**
     * Both start at 0 and are replaced by each successful response, so before the first page
     * arrives no further page is requested.
     */
    private int currenPage;
    private int totalPage;

    public static PostListFragment newInstance() {
        return new PostListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity.setTitle(getString(R.string.news_feed),false);
        setHasOptionsMenu(true);
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        nothingToShow = (LinearLayout) view.findViewById(R.id.nothing_to_show);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_black_24dp));
        fab.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPosts(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fab:
                this.activity.goToSection(null, MainMenuActivity.SECTION_SEARCH);
                break;
        }
    }

    /**
     * Moves to the next page only if one exists. With currenPage 2 and totalPage 3 it returns 3
     * and sets currenPage to 3. The next call finds 4 > 3 and returns -1, leaving currenPage
     * unchanged.
     */
    private int getNexPage(){
        int next = this.currenPage + 1;
        if (next <= totalPage){
            currenPage++;
            return this.currenPage;
        }
        return -1;
    }

    @Override
    protected void onEndOfData(){
        if (getNexPage() != -1){
            // currenPage has already been advanced by getNexPage, so it is the page to load.
            getPosts(currenPage);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.base_list_fragment_fab_refresh;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter shares the posts list, so changes to the list show up after
        // notifyDataSetChanged.
        adapter = new PostsAdapter(posts, TheApp.get());
        return adapter;
    }


    @Override
    protected void itemClicked(View view, int position) {
        Post p = posts.get(position);
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        intent.putExtra("POST", p);
        startActivity(intent);
    }

    @Override
    protected boolean reverseLayout() {
        return false;
    }

    @Override
    protected void onRefreshList(){
        // The list is cleared before page 1 is requested, because onGetPosts only appends.
        posts.clear();
        adapter.notifyDataSetChanged();
        getPosts(1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_post_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_new_post:
                Intent intent = new Intent(getActivity(), NewPostActivity.class);
                startActivityForResult(intent, NEW_POST);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void getPosts(int page){
        progressBar.setVisibility(View.VISIBLE);
        bus.post(new GetPosts(page, false));
    }

    @Subscribe
    public void onGetPosts(GetPostsResponse respose){
        // Stops the pull-to-refresh spinner, if there is one, whatever the response.
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.INVISIBLE);
        if (respose.statusCode == 200){
            nothingToShow.setVisibility(View.INVISIBLE);
            this.currenPage = respose.posts.getCurrent_page();
            this.totalPage = respose.posts.getLast_page();
            for (Post p : respose.posts.getData()){
                posts.add(p);
            }
            adapter.notifyDataSetChanged();
        }else if (respose.statusCode == 204){
            nothingToShow.setVisibility(View.VISIBLE);
        }else{
            activity.showError(respose.message);
        }
    }
}

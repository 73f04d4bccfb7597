/*
 * Shows paged search results in a list: the first page arrives as a PostResponse under the "POST"
 * argument, and each time the list reaches its end another SearchPosts request is posted on the
 * bus with the shared SearchModel. onSearchPosts appends each returned page to the posts list the
 * adapter wraps and takes the current and last page numbers from the response. Tapping a row opens
 * PostDetailActivity for that post.
 */
package com.galvoto.www.fmp.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.PostDetailActivity;
import com.galvoto.www.fmp.adapter.PostsAdapter;
import com.galvoto.www.fmp.base.BaseListFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.model.PostResponse;
import com.galvoto.www.fmp.model.SearchModel;
import com.galvoto.www.fmp.webapi.methods.request.SearchPosts;
import com.galvoto.www.fmp.webapi.methods.response.SearchPostsResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PostSearchResultsFragment extends BaseListFragment {

    public static final String SCREEN_NAME = "Post_Search_Results";
    private PostsAdapter adapter;
    private ArrayList<Post> posts = new ArrayList<>();
    private int currenPage;
    private int totalPage;

    /**
     * Posts are stored only when non-null, so onCreate checks for the key; without it the list
     * starts empty with current and total page both 0, and no further page is requested.
     */
    public static PostSearchResultsFragment newInstance(PostResponse posts) {

        PostSearchResultsFragment fragment = new PostSearchResultsFragment();
        Bundle args = new Bundle();
        if (posts != null) {
            args.putSerializable("POST", posts);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if( bundle.getSerializable("POST") != null) {

            PostResponse mypost = (PostResponse) bundle.getSerializable("POST");
            this.posts = mypost.getData();
            this.currenPage = mypost.getCurrent_page();
            this.totalPage = mypost.getLast_page();
        }

        activity.setTitle(getString(R.string.search_results), true);
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The shared layout includes a floating button that this screen does not use, so it is
        // hidden.
        fab.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    protected void onRefreshList() {

    }

    @Override
    protected void onEndOfData() {

        // getNexPage advances currenPage as a side effect, so the request sends the already
        // incremented value; e.g. on page 1 of 3 it asks for page 2. Each call advances the
        // counter before any reply arrives, and onSearchPosts then overwrites it with the page the
        // server returns.
        int nextPage = getNexPage();
        if(  nextPage != -1) {
            bus.post(new SearchPosts(SearchModel.getInstance(),this.currenPage));
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.base_list_fragment_fab;
    }

    @Override
    protected boolean reverseLayout() {
        return false;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter wraps the same posts list that onSearchPosts appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new PostsAdapter(posts, TheApp.get());
        return adapter;
    }

    @Override
    protected void itemClicked(View view, int position  ) {
        Post p = posts.get(position);
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        intent.putExtra("POST", p);
        startActivity(intent);
    }

    /**
     * Returns the next page and moves currenPage to it, or returns -1 and leaves currenPage
     * unchanged once it has reached totalPage; e.g. 2 of 3 gives 3, while 3 of 3 gives -1.
     */
    private int getNexPage() {
        int next = -1;
        if(  this.currenPage +1 <= this.totalPage) {
            this.currenPage = this.currenPage +1;
            next = this.currenPage;
        }

        return next;
    }

    @Subscribe
    public void onSearchPosts(SearchPostsResponse respose) {
        progressBar.setVisibility(View.INVISIBLE);

        // Replies other than 200 leave the list and both page counters unchanged and show no
        // message.
        if (respose.statusCode == 200) {
            this.currenPage = respose.posts.getCurrent_page();
            this.totalPage = respose.posts.getLast_page();

            for (Post p : respose.posts.getData()) {
                posts.add(p);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows the signed-in user's posts as a paged list over the shared Otto bus. onViewCreated posts a
 * page-1 GetPosts request, and onGetPosts appends each returned page to the posts list that backs
 * the adapter. When the base list reports its end, onEndOfData requests the next page until the
 * last one. The FAB opens NewPostActivity and a tapped item opens EditPostActivity. A
 * RESULT_REFRESH from either screen clears the list and reloads from page 1.
 */
package com.galvoto.www.fmp.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.EditPostActivity;
import com.galvoto.www.fmp.activity.NewPostActivity;
import com.galvoto.www.fmp.adapter.PostsAdapter;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.BaseListFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.methods.request.GetPosts;
import com.galvoto.www.fmp.webapi.methods.response.GetPostsResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PostMyListFragment extends BaseListFragment {

    public static final String SCREEN_NAME = "Post_My_List";
    private LinearLayout noThingToShow;
    /**
     * This one list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged to show up.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    /**
     * Both counters come from the latest successful response. Before the first one arrives, both
     * are 0, so getNexPage returns -1 and no extra page is requested.
     */
    private int currenPage;
    private int totalPage;
    private PostsAdapter adapter;
    /**
     * Request codes that tell the two child screens apart in onActivityResult.
     */
    private static final int NEW_POST = 8;
    private static final int POST_DETAIL = 9;

    public static PostMyListFragment newInstance() {
        return new PostMyListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setTitle(getString(R.string.my_posts), false);
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    protected boolean reverseLayout() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View  v = super.onCreateView(inflater, container, savedInstanceState);
        noThingToShow = (LinearLayout) v.findViewById(R.id.nothing_to_show);
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_black_24dp));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewPostActivity.class);
                startActivityForResult(intent, NEW_POST);
            }
        });
        return v;
    }


    // Advances to the next page, or returns -1 when the last page has been loaded.
    private int getNexPage() {
        int page;
        // With current 2 and total 3, this returns 3 and stores it. With 3 and 3, it returns -1
        // and leaves the counter unchanged.
        if (currenPage + 1 <= totalPage) {
            currenPage++;
            page = currenPage;
        } else
            page = -1;
        return page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar.setVisibility(View.VISIBLE);
        // The spinner stays visible until onGetPosts hides it, whatever the outcome.
        bus.post(new GetPosts(1,true));
    }

    @Override
    protected void onRefreshList() {
    }
    @Override
    protected void onEndOfData() {
        if (getNexPage() != -1)
            bus.post(new GetPosts(currenPage,true));
    }

    @Override
    protected int setLayout() {
        return R.layout.base_list_fragment_fab;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is kept in a field so later handlers can notify it.
        adapter = new PostsAdapter(posts, TheApp.get());
        return adapter;
    }

    @Override
    protected void itemClicked(View view, int position) {
        // The position indexes posts directly, so the adapter must show items in list order.
        Post p = posts.get(position);

        Intent intent = new Intent(getActivity(), EditPostActivity.class);
        // putExtra needs Post to be Parcelable or Serializable.
        intent.putExtra("POST", p);
        startActivityForResult(intent, POST_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens report a change by finishing with RESULT_REFRESH, so both request
        // codes refresh only on that value; other results leave the list untouched.
        if ((requestCode == POST_DETAIL || requestCode == NEW_POST) && resultCode == AppSettings.RESULT_REFRESH) {

            // onGetPosts only appends, so the old items are cleared first to stop page 1 being
            // added to them again.
            posts.clear();
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            bus.post(new GetPosts(1,true));
        }

    }


    @Subscribe
    public void onGetPosts(GetPostsResponse respose) {
        progressBar.setVisibility(View.INVISIBLE);

        if (respose.statusCode == 200) {
            noThingToShow.setVisibility(View.INVISIBLE);
            // The server's page numbers replace the local ones, which keeps paging in step with
            // the data received.
            currenPage = respose.posts.getCurrent_page();
            totalPage = respose.posts.getLast_page();
            for (Post p : respose.posts.getData())
                posts.add(p);
            adapter.notifyDataSetChanged();
        } else if (respose.statusCode == 204) {
            // A 204 shows the empty view but keeps any pages already loaded.
            noThingToShow.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {

            // Any other status shows the response message and leaves the list and page counters
            // unchanged.
            activity.showError(respose.message);
        }
    }
}

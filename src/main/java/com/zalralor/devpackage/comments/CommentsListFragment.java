/*
 * Shows the comments of one item as plain text rows and posts new ones. The item's guid and
 * comment type travel as fragment arguments and form the request path; for example, type "news"
 * and guid "42" give /comments/news/42, which serves both the GET and the POST. Answers arrive on
 * the main thread through HttpClient. A loaded list replaces the rows and reports its size to the
 * hosting detail activity, and a successful post is handed to the host as OnUserActionCommentPost.
 */
package com.zalralor.devpackage.comments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnUserActionCommentPost;

import net.manageapps.app_108437.R;

import org.json.JSONArray;

/**
 * The comments of the host screen's item, from the server, with an input to post one more.
 */
public class CommentsListFragment extends Fragment {
    public static final String TAG = CommentsListFragment.class.getName();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private View progress;

    /**
     * The values go in a Bundle rather than in fields so that they survive the fragment being
     * recreated.
     */
    public static CommentsListFragment newInstance(String guid, String commentType) {
        CommentsListFragment fragment = new CommentsListFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("comment_type", commentType);
        fragment.setArguments(args);
        return fragment;
    }

    private String getPath() {
        return Strings.build("/comments/", getArguments().getString("comment_type"), "/", getArguments().getString("guid"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.comments_list)).setAdapter(adapter);
        input = (EditText) view.findViewById(R.id.comment_input);
        progress = view.findViewById(R.id.comments_progress);
        view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        // Loads at once with the spinner shown. adapter and progress must already be set here,
        // because getComments uses both.
        getComments(false, true);
        return view;
    }

    /**
     * refresh empties the list at once, before the answer arrives; without it the old rows stay
     * until the answer replaces them. A failed call (null body) only hides the spinner and keeps
     * whatever rows are there.
     */
    public void getComments(boolean refresh, boolean showProgress) {
        if (refresh) {
            adapter.clear();
        }
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        HttpClient.get().call("GET", getPath(), null, new HttpClient.Callback() {
            @Override
            public void onResult(String body) {
                progress.setVisibility(View.GONE);
                if (body != null) {
                    showComments(body);
                }
            }
        });
    }

    /**
     * If a parse error occurs, such as a missing "body" field, the rows added before it stay in
     * the list and the count is not reported.
     */
    private void showComments(String body) {
        try {
            JSONArray comments = new JSONArray(body);
            adapter.clear();
            for (int i = 0; i < comments.length(); i++) {
                adapter.add(comments.getJSONObject(i).getString("body"));
            }
            // Each of the two detail base classes has its own updateCommentsCount, so the host is
            // checked against both; any other host gets no count.
            if (getActivity() instanceof BaseDetailActivity) {
                ((BaseDetailActivity) getActivity()).updateCommentsCount(comments.length());
            } else if (getActivity() instanceof BaseDetailMvpActivity) {
                ((BaseDetailMvpActivity) getActivity()).updateCommentsCount(comments.length());
            }
        } catch (Exception e) {
            L.e(TAG, body, e);
        }
    }

    private void postComment() {
        // Trimmed so that input made only of whitespace counts as empty and is not sent.
        final String body = input.getText().toString().trim();
        if (Utils.isEmpty(body)) {
            return;
        }
        HttpClient.get().call("POST", getPath(), body, new HttpClient.Callback() {
            @Override
            public void onResult(String result) {
                // getActivity() is null once the fragment is detached, so a late answer is
                // dropped. The input is cleared only on success, which keeps the text for another
                // try after a failure. The host must implement OnUserActionCommentPost for the
                // cast to succeed.
                if (result != null && getActivity() != null) {
                    input.setText("");
                    ((OnUserActionCommentPost) getActivity()).onCommentPostedSuccessfully(body);
                }
            }
        });
    }

    /**
     * Needs the view to be created (so input is set) and the fragment to be attached.
     */
    public void showKeyboard() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}

package gr.selratro.onikolas;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's screens: keeps the inflated root view and the host activity as a context.
 * findViewById searches the stored view, so it still works after the fragment is detached.
 */
public class BaseFragment extends Fragment {

    public View view;
    public Context con;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        con = context;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }
}

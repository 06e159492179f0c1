package app.list;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Shows an adapter as a screen of the app does: a RecyclerView as an Activity's content. */
final class ListHost {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final RecyclerView list = new RecyclerView(activity);
    /** The positions that the adapter reported as inserted. */
    final List<Integer> inserted = new ArrayList<>();

    ListHost(RecyclerView.Adapter<?> adapter) {
        // Android creates the app's providers, Picasso's among them, at start; Robolectric on first use.
        activity.getContentResolver().acquireContentProviderClient("com.rpo.app.com.squareup.picasso").close();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    /** Lays the list out and returns the row at the position. */
    View row(int position) {
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen that the last tap opened, or null. */
    Intent opened() {
        return shadowOf(activity).getNextStartedActivity();
    }
}

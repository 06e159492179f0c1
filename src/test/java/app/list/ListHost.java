package app.list;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** Shows an adapter as a screen of the app does: a RecyclerView as an Activity's content. */
final class ListHost {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final RecyclerView list = new RecyclerView(activity);

    ListHost(RecyclerView.Adapter<?> adapter) {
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

/*
 * Shows blog posts in a RecyclerView as cards with category names, an image or a text heading, a
 * date and a comment count, and opens the full post when a card is tapped. Posts are appended one
 * at a time through addPost. setCategories stores the category list together with a parallel list
 * of the category ids as strings, and onBindViewHolder uses that list to turn a post's category
 * entries into names. setCategories must run before any post with categories is bound, because the
 * id list is null until then.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rpo.app.R;
import com.squareup.picasso.Picasso;
import com.w38s.BlogSinglePostActivity;

import java.util.ArrayList;

import model.Category;
import model.BlogPost;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder> {

    private final ArrayList<BlogPost> posts = new ArrayList<>();
    /**
     * categoryNames holds String.valueOf of each category's id at the same index as categories, so
     * an index found in one list reads the name from the other.
     */
    private ArrayList<Category> categories;
    private ArrayList<String> categoryNames;

    static class BlogViewHolder extends RecyclerView.ViewHolder {

        TextView categoryText;
        RelativeLayout textContainer;
        TextView headingText;
        ImageView thumbnail;
        TextView titleText;
        TextView dateText;
        TextView commentsText;

        BlogViewHolder (View item) {
            super(item);
            categoryText = item.findViewById(R.id.category);
            textContainer = item.findViewById(R.id.imageText);
            headingText = item.findViewById(R.id.titleText);
            thumbnail = item.findViewById(R.id.thumb);
            titleText = item.findViewById(R.id.title);
            dateText = item.findViewById(R.id.date);
            commentsText = item.findViewById(R.id.total_comments);
        }
    }

    /**
     * The id, title, author and date travel as extras, and v is not used.
     */
    private static void openPost(Context context, BlogPost post, View v) {
        Intent intent = new Intent(context, BlogSinglePostActivity.class);
        intent.putExtra("id", post.getId());
        intent.putExtra("title", post.getTitle());
        intent.putExtra("author", post.getAuthor());
        intent.putExtra("date", post.getDate());
        context.startActivity(intent);
    }

    public void addPost(BlogPost post) {
        posts.add(post);
        notifyItemInserted(posts.size() - 1);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    @NonNull
    @Override
    public BlogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BlogViewHolder(inflater.inflate(R.layout.blog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlogViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        BlogPost post = posts.get(position);

        // A post with no categories shows the uncategorized label, while a post whose entries
        // match no known id gets an empty label instead.
        if (post.getCategories().size() == 0) {
            holder.categoryText.setText(context.getString(R.string.uncategorized));
        } else {
            StringBuilder catNames = new StringBuilder();

            for (int i = 0; i < post.getCategories().size(); i++) {
                // Example: categories with ids 3 and 8 give the id list ["3","8"]. A post listing
                // "8" and "5" shows only the name of category 8, because "5" has index -1 and is
                // skipped.
                int catIndex = categoryNames.indexOf(post.getCategories().get(i));

                if (catIndex >= 0) {
                    if (catNames.length() != 0) {
                        catNames.append(", ");
                    }

                    catNames.append(categories.get(catIndex).getName());
                }
            }

            holder.categoryText.setText(String.valueOf(catNames));
        }

        // An empty image string hides the thumbnail and shows the title in the text container;
        // visibility is set in both branches because cards are reused.
        if (post.getImage().isEmpty()) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.headingText.setText(post.getTitle());
            holder.textContainer.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.textContainer.setVisibility(View.GONE);
            // A value matching a web URL is loaded by Picasso with placeholder and error
            // drawables. Anything else is read as base64 after the png and jpeg data-URI prefix
            // text is removed.
            if (Patterns.WEB_URL.matcher(post.getImage()).matches()) {
                Picasso.get().load(post.getImage()).placeholder(R.drawable.image_default).error(R.drawable.image_broken).into(holder.thumbnail);
            } else {
                // A load still running for a reused card would replace this image when it ends.
                Picasso.get().cancelRequest(holder.thumbnail);
                byte[] decodedBytes = Base64.decode(post.getImage().replace("data:image/png;base64,", "").replace("data:image/jpeg;base64,", ""), Base64.DEFAULT);
                // For bytes that are not an image, decodeByteArray returns null and the thumbnail
                // is left empty; text that is not valid base64 makes Base64.decode throw
                // IllegalArgumentException.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                holder.thumbnail.setImageBitmap(bitmap);
            }
        }

        holder.titleText.setText(post.getTitle());
        holder.dateText.setText(post.getDate());
        // The {COUNT} token in the resource string is replaced by the number, so a post with 4
        // comments puts "4" in its place.
        holder.commentsText.setText(context.getString(R.string.count_comments).replace("{COUNT}", String.valueOf(post.getTotalComments())));

        // The listener captures this bind's post and context, and rebinding a recycled card
        // replaces it.
        holder.itemView.setOnClickListener((v) -> {
            openPost(context, post, v);
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public void setCategories(ArrayList<Category> categories) {
        // The id list is rebuilt from scratch on each call, so it lines up index for index with
        // the new categories.
        categoryNames = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(String.valueOf(categories.get(i).getId()));
        }

        this.categories = categories;
    }
}

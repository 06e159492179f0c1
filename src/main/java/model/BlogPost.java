package model;

import java.util.List;

/**
 * A blog post as listed. Its categories are category ids as strings; its image is empty, a web
 * URL, or base64 image data.
 */
public class BlogPost {

    private final int id;
    private final String title;
    private final String author;
    private final String date;
    private final String image;
    private final List<String> categories;
    private final int totalComments;

    public BlogPost(int id, String title, String author, String date, String image,
                    List<String> categories, int totalComments) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.date = date;
        this.image = image;
        this.categories = categories;
        this.totalComments = totalComments;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public List<String> getCategories() {
        return categories;
    }

    public int getTotalComments() {
        return totalComments;
    }
}

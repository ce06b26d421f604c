/*
 * Shows books in a RecyclerView, with a card style chosen by the type passed to the constructor.
 * Each row shows title, year, an optional language, and either the cover image loaded with Picasso
 * or a letter tile. The adapter keeps the list it is given and changes it in place through addAll,
 * appendAll and clear. Tapping a row starts BookViewActivity and passes the book's fields as
 * extras.
 */
package org.misatra.systems.scripture_union.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.Book;
import org.misatra.systems.scripture_union.ui.BookViewActivity;
import org.misatra.systems.scripture_union.utilities.RoundedTransformation;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.BooksViewHolder> {


    List<Book> books;
    /**
     * Picks the layout: 1 is the big card, 2 the small card, 3 the second small card and 4 a
     * search result row. Any other value falls back to the second small card.
     */
    int cardType;
    Context context;

    public BooksAdapter(List<Book> books, int type) {
        this.books = books;
        cardType = type;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public BooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // Kept for the click handler below, which starts the next activity from it.
        context=parent.getContext();
        switch (cardType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.books_big_row_card, parent, false);
                return new BooksViewHolder(v);

            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.books_small_row_card, parent, false);
                return new BooksViewHolder(v);

            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.books_small_row_card_2, parent, false);
                return new BooksViewHolder(v);

            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_results_row_layout, parent, false);
                return new BooksViewHolder(v);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.books_small_row_card_2, parent, false);
                return new BooksViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(final BooksViewHolder holder, final int position) {


            holder.currentBook = books.get(position);
            holder.title.setText(books.get(position).getBookTitle());
            // Year is turned into text before setText, so it is shown as a number and not taken as
            // a resource id.
            holder.year.setText(String.valueOf(books.get(position).getYear()));
            // Not every row layout has a language view, and then the lookup in the holder is null.
            // Title and year are set without a check, so every layout must have them.
            if (holder.language!=null){
                holder.language.setText(books.get(position).getLanguage());
            }
            // With no cover URL, the row falls back to a tile with the title's first character on
            // a random material colour. An empty title throws at charAt(0).
            if (books.get(position).getCoverImageUrl() != null) {
                Picasso.get().load(books.get(position).getCoverImageUrl()).transform(new RoundedTransformation(50, 4)).into(holder.imageView);
            } else {
                ColorGenerator generator = ColorGenerator.MATERIAL;

                TextDrawable drawable = TextDrawable.builder().buildRect(
                        String.valueOf(books.get(position).getBookTitle().charAt(0)),
                        generator.getRandomColor());

                holder.imageView.setImageDrawable(drawable);
            }


        // Uses the position captured at bind time to read the book when the row is tapped.
        holder.view.setOnClickListener(view -> {


            Intent i = new Intent(context, BookViewActivity.class);
            i.putExtra("id", books.get(position).getId());
            i.putExtra("title", books.get(position).getBookTitle());
            // The price is rounded and sent as text, so 12.6 becomes "13" and 12.4 becomes "12".
            i.putExtra("price", String.valueOf(Math.round(books.get(position).getPrice())));
            i.putExtra("year", books.get(position).getYear());
            i.putExtra("partitioned", books.get(position).getPartitioned());
            i.putExtra("description", books.get(position).getDescription());
            i.putExtra("previewPdfUrl", books.get(position).getPreviewPdfUrl());
            i.putExtra("coverImageUrl", books.get(position).getCoverImageUrl());
            // Keeps any flags already set and adds FLAG_ACTIVITY_CLEAR_TASK.
            i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        });


    }



    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Empties the list, refills it from results and rebinds every row.
     */
    public void addAll(List<Book> results) {
        books.clear();
        books.addAll(results);
        notifyDataSetChanged();
    }

    void clear() {
        books.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds results after the current books and rebinds every row.
     */
    public void appendAll(List<Book> results) {
        books.addAll(results);
        notifyDataSetChanged();
    }

    public Book getItem(int position) {
        return books.get(position);
    }


    public class BooksViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView language;
        TextView year;
        CardView cardView;
        public Context context;
        public View view;
        public Book currentBook;


        /**
         * Any of these views that the inflated layout lacks stays null, which is why language is
         * checked before use.
         */
        public BooksViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.book_card_image);
            title = (TextView) itemView.findViewById(R.id.book_card_title);
            language = (TextView) itemView.findViewById(R.id.book_card_language_text);
            year = (TextView) itemView.findViewById(R.id.book_card_year);
            cardView = (CardView) itemView.findViewById(R.id.books_card_view);
            context = itemView.getContext();
            view = itemView;
        }
    }
}

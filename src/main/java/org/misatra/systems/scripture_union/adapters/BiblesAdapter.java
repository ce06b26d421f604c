/*
 * Shows bibles in a RecyclerView, one row per bible with a letter tile, the bible's name and a
 * download button. The adapter keeps the list it is given and changes it in place through addAll,
 * appendAll and clear, then asks the view to redraw. onCreateViewHolder captures the parent's
 * context, and the click handlers set in onBindViewHolder use it. Tapping a row opens
 * BibleViewActivity with the bible's id and name. Tapping download checks for internet and, if it
 * is there, asks BibleRepository to fetch that bible by id.
 */
package org.misatra.systems.scripture_union.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.repositories.BibleRepository;
import org.misatra.systems.scripture_union.ui.bible.BibleViewActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

public class BiblesAdapter extends RecyclerView.Adapter<BiblesAdapter.BiblesViewHolder> {


    /**
     * The same list object the caller passed in, so the mutators below also change the caller's
     * list.
     */
    List<Bible> bibles;
    /**
     * Every branch in onCreateViewHolder, including the default, inflates the same row layout, so
     * any value gives identical rows.
     */
    int cardType;
    CustomLoadingDialog customLoadingDialog;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first row is created. The
     * download handler casts it to Activity, so the RecyclerView must live in an Activity context.
     */
    Context context;

    public BiblesAdapter(List<Bible> bibles, int type) {
        this.bibles = bibles;
        cardType = type;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public BiblesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        context=parent.getContext();
        switch (cardType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bibles_row_layout, parent, false);
                return new BiblesViewHolder(v);

            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bibles_row_layout, parent, false);
                return new BiblesViewHolder(v);

            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bibles_row_layout, parent, false);
                return new BiblesViewHolder(v);




            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bibles_row_layout, parent, false);
                return new BiblesViewHolder(v);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bibles_row_layout, parent, false);
                return new BiblesViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(final BiblesViewHolder holder, final int position) {


        holder.currentBible = bibles.get(position);
        holder.title.setText(bibles.get(position).getName());
        ColorGenerator generator = ColorGenerator.MATERIAL;

        // The tile shows the name's first character on a random material colour, picked again on
        // every bind. An empty name throws at charAt(0).
        TextDrawable drawable = TextDrawable.builder().buildRect(
                String.valueOf(bibles.get(position).getName().charAt(0)),
                generator.getRandomColor());

        holder.image.setImageDrawable(drawable);
        // The download button shows only for bibles that are not marked downloaded; a recycled
        // row hides it again for a downloaded one.
        if(!bibles.get(position).getDownloaded()){
            holder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }


        // Both listeners capture the position this row was bound at and read the bible from the
        // list with it when tapped.
        holder.view.setOnClickListener(view -> {
            Intent i = new Intent(context, BibleViewActivity.class);
            i.putExtra("id",bibles.get(position).getId());
            i.putExtra("name",bibles.get(position).getName());
            context.startActivity(i);
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, only a toast is shown and nothing is downloaded.
                if (AppUtilities.hasActiveInternet(context)){
                    Toast.makeText(context, "Download Started..", Toast.LENGTH_SHORT).show();
                    customLoadingDialog=new CustomLoadingDialog((Activity)context,"Downloading bible..");
                    BibleRepository bibleRepository=new BibleRepository(context);
                    bibleRepository.downloadBible(bibles.get(position).getId());
                }else {
                    Toast.makeText(context, "No Internet Conection", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }



    @Override
    public int getItemCount() {
        return bibles.size();
    }

    /**
     * Replaces the whole contents: the list is emptied, refilled from results, and every row is
     * rebound.
     */
    public void addAll(List<Bible> results) {
        bibles.clear();
        bibles.addAll(results);
        notifyDataSetChanged();
    }

    void clear() {
        bibles.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing rows and adds results after them, then rebinds every row, not only the
     * new ones.
     */
    public void appendAll(List<Bible> results) {
        bibles.addAll(results);
        notifyDataSetChanged();
    }

    public Bible getItem(int position) {
        return bibles.get(position);
    }


    /**
     * Looks up the image, title and download button once, so binding does not search the row
     * again. language and year are not looked up here.
     */
    public class BiblesViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView image;
        public TextView title;
        public TextView language;
        public TextView year;
        private Button downloadButton;
        public Bible currentBible;
        public Context context;
        public View view;


        public BiblesViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.saved_bible_image);
            title = (TextView) itemView.findViewById(R.id.saved_bible_title);
            downloadButton = (Button) itemView.findViewById(R.id.download_bible);
            context = itemView.getContext();
            view = itemView;
        }
    }
}

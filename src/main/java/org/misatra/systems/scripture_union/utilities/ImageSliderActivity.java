/*
 * Reads the URL list and the start position from the intent and clamps the position to the list.
 * It then hands the list to an ImagesAdapter inside a ViewPager2. A page-change callback keeps the
 * counter text in step with the page shown. The activity and the adapter share the one list, so
 * the counter's total and the page count agree.
 */
package org.misatra.systems.scripture_union.utilities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;

/**
 * Full-screen images, one per page, swiped sideways. The image URLs come in the
 * "EXTRA_IMAGE_DATA" string list and the first one shown is at "ARG_POS".
 */
public class ImageSliderActivity extends AppCompatActivity {

    private List<String> images;
    private TextView counterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        // Up shows a back arrow, and onSupportNavigateUp() closes the screen; the empty title
        // leaves only the images and the counter.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // A missing extra becomes an empty list, so the adapter and showCounter() never see null.
        images = getIntent().getStringArrayListExtra("EXTRA_IMAGE_DATA");
        if (images == null) {
            images = new ArrayList<>();
        }
        // Defaults to 0. With 3 images, 7 clamps to 2 and -1 to 0. With none, min(p, -1) is -1 and
        // max(0, -1) is 0.
        int position = getIntent().getIntExtra("ARG_POS", 0);
        // An out-of-range position starts at the nearest image.
        position = Math.max(0, Math.min(position, images.size() - 1));

        counterText = findViewById(R.id.image_slider_counter);
        ViewPager2 pager = findViewById(R.id.image_slider_pager);
        pager.setAdapter(new ImagesAdapter(images));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        // false jumps straight to the page with no scroll animation; the counter is also set
        // directly below for the starting page.
        pager.setCurrentItem(position, false);
        showCounter(position);
    }

    private void showCounter(int position) {
        // With no images there is no page to count, so the counter is left blank.
        if (images.isEmpty()) {
            counterText.setText("");
        } else {
            // The page number is passed one-based: the third of five images, position 2, fills the
            // string with 3 and 5.
            counterText.setText(getString(R.string.image_slider_counter, position + 1, images.size()));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * One full-page ImageView for each URL, filled by Picasso at bind time.
     */
    private static class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {
        private final List<String> imageUrls;

        ImagesAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // ViewPager2 requires pages that fill it.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER keeps the whole image visible at its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new ImageViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            String url = imageUrls.get(position);
            // A null or blank URL clears the drawable, so a recycled page does not keep showing
            // the image it had before.
            if (url == null || url.trim().isEmpty()) {
                holder.imageView.setImageDrawable(null);
            } else {
                Picasso.get().load(url).into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        static class ImageViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ImageViewHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }
}

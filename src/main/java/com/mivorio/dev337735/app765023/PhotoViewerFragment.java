package com.mivorio.dev337735.app765023;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, loaded through the ImageCache, with a caption panel
 * holding its title and caption. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * These keys live in the arguments Bundle, which survives recreation of the fragment, unlike
     * plain fields.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";
    /**
     * Caption fade length in milliseconds.
     */
    private static final long CAPTION_FADE_MILLIS = 250;

    /** Null in a fragment the system recreated; onCreateView then takes the singleton. */
    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionShown, ImageCache cache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the system recreates the fragment.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);

        ((TextView) view.findViewById(R.id.photoTitle)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photoCaption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        // Read from the arguments, which setCaptionVisible keeps current, so a rebuilt view shows
        // the last choice.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_SHOWN) ? View.VISIBLE : View.GONE);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // As in the grids: the tag names the awaited asset so a late load can check it, and it is
        // cleared when the cached drawable is shown at once.
        photo.setTag(assetPath);
        // Null on a miss. The task fills the photo later, and only while the tag still names this
        // asset.
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption panel, fading it when animate is true. The state is kept in the
     * arguments, so a view created later starts with it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored first, so the choice also holds when no view exists yet.
        getArguments().putBoolean(ARG_CAPTION_SHOWN, visible);
        // Before onCreateView there is no panel; the stored value applies when the panel is built.
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(CAPTION_FADE_MILLIS);
            // A hidden view is still drawn while its animation runs, so the fade-out shows.
            captionPanel.startAnimation(fade);
        }
        // The visibility changes at once in both directions; the animation only covers the change.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

package com.mivorio.dev337735.app765023;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(GlideBuilder builder) {
        // Decodes images as ARGB_8888 for full colour and alpha, at the cost of more memory per
        // bitmap.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

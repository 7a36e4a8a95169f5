// Stand-in for Glide's GlideModule (obfuscated build name d.a).
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

/**
 * A Glide module, named in the manifest's meta-data; it sets Glide's options on the builder.
 */
public interface a {

    void a(GlideBuilder builder);
}

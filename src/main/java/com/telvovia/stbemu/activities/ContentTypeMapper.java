package com.telvovia.stbemu.activities;

import com.annimon.stream.function.Function;

import java.net.URI;

final class ContentTypeMapper {
    static Function<URI, String> create() {
        // Maps a URI to its scheme, which is null for a URI without one.
        return URI::getScheme;
    }
}

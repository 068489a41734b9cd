/*
 * Declares how the portal host reads text: from an asset by file name, from a stream, as the
 * template, or as a string resource by id.
 */
package com.telvovia.stbemu.core.web.host;

import java.io.IOException;
import java.io.InputStream;

public interface StringSource {

    String readAsset(String fileName);

    String readStream(InputStream stream) throws IOException;

    String readTemplate();

    String getString(int id);
}

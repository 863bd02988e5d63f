// Stand-in for the BASE64Decoder jar (package Decoder): hands on to java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Decoder {

    /** Line breaks and other characters outside the alphabet are skipped, as in MIME text. */
    public byte[] decodeBuffer(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}

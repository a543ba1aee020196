/*
 * Holds one encrypted topic: the ciphertext, the identifier of its key and the encapsulated key.
 * Equality, hashing and text are defined over all three fields.
 */
package topics;

import support.ObjectSupport;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

public final class EncryptedTopic {
    public final byte[] encryptedTopic;
    public final String keyIdentifier;
    public final byte[] encapsulatedKey;

    public EncryptedTopic(String keyIdentifier, byte[] encryptedTopic, byte[] encapsulatedKey) {
        this.encryptedTopic = encryptedTopic;
        this.keyIdentifier = keyIdentifier;
        this.encapsulatedKey = encapsulatedKey;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EncryptedTopic)) {
            return false;
        }
        EncryptedTopic that = (EncryptedTopic) other;
        // Arrays are compared by content rather than by reference, and the identifier by its
        // characters. Two instances built from copies of the same bytes are therefore equal.
        return Arrays.equals(encryptedTopic, that.encryptedTopic) && keyIdentifier.contentEquals(that.keyIdentifier) && Arrays.equals(encapsulatedKey, that.encapsulatedKey);
    }

    @Override
    public final int hashCode() {
        // Uses content hashes of both arrays, matching equals, so equal instances hash alike.
        return Objects.hash(Arrays.hashCode(encryptedTopic), keyIdentifier, Arrays.hashCode(encapsulatedKey));
    }

    @Override
    public final String toString() {
        // Both byte arrays are decoded as UTF-8 only for display.
        Charset charset = StandardCharsets.UTF_8;
        // Bytes that are not valid UTF-8 print as replacement characters, so the text is not a
        // faithful copy of the data.
        return ObjectSupport.concat("EncryptedTopic { ", "EncryptedTopic=" + new String(encryptedTopic, charset) + ", KeyIdentifier=" + keyIdentifier + ", EncapsulatedKey=" + new String(encapsulatedKey, charset) + " }");
    }
}

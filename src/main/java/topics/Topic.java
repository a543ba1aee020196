/*
 * A value type for one topic, identified by taxonomy version, model version and topic code.
 * Equality, hashing and text all use these three fields.
 */
package topics;

import layout.StringFormatter;
import support.ObjectSupport;

public final class Topic {
    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;

    public Topic(long taxonomyVersion, long modelVersion, int topicCode) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Topic)) {
            return false;
        }
        Topic topic = (Topic) other;
        // Equal only when all three numbers match, so the same topic code under a different
        // taxonomy or model version is a different topic.
        return taxonomyVersion == topic.taxonomyVersion &&
               modelVersion == topic.modelVersion &&
               topicCode == topic.topicCode;
    }

    @Override
    public final int hashCode() {
        // Built from the same three fields that equals compares, so equal topics give equal
        // hashes.
        return Integer.hashCode(topicCode) +
               ObjectSupport.combineHash(
                   (31 * Long.hashCode(taxonomyVersion)),
                   31,
                   modelVersion);
    }

    @Override
    public final String toString() {
        // Field names and values are appended to a StringBuilder, then topicCode and the closing
        // brace are passed to StringFormatter.format to finish the text.
        return ObjectSupport.concat("Topic { ",
               StringFormatter.format(
                   new StringBuilder("TaxonomyVersion=")
                   .append(taxonomyVersion)
                   .append(", ModelVersion=")
                   .append(modelVersion)
                   .append(", TopicCode="),
                   topicCode, " }"));
    }
}

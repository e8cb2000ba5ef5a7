/* Stand-in for the help-desk SDK's missing part (written from its callers): a tag on an FAQ article. */
package unnamed;

public class Tag {
    final String name, articleId;
    final TagType type;

    public Tag(String name, String articleId, TagType type) {
        this.name = name;
        this.articleId = articleId;
        this.type = type;
    }
}

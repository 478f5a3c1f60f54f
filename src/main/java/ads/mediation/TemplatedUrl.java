/*
 * URL template whose resolve fills the stored template through substitute.
 */
package ads.mediation;

public final class TemplatedUrl extends UrlTemplate {
    public final String template;

    public TemplatedUrl(String address, String originalUrl, String template) {
        super(address, originalUrl);
        this.template = template;
    }

    @Override
    public final String resolve() {
        return substitute(template);
    }

    @Override
    public final UrlTemplate copyWith(String newUrl) {
        // The current url goes in as the first argument and the given string as the second; the
        // template is reused.
        TemplatedUrl templatedUrl = new TemplatedUrl(url, newUrl, template);
        // priority is copied by hand because the constructor does not set it.
        templatedUrl.priority = priority;
        return templatedUrl;
    }
}

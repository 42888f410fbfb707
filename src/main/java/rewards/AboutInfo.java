/*
 * An immutable holder whose one constructor fills twelve fields from ten arguments. The
 * description argument fills both desc and description, and the author argument fills both author
 * and company.
 */
package rewards;

/**
 * The app's about settings from the config request (AppConfig.aboutInfo). description and desc
 * are the same text; company is the author.
 */
public class AboutInfo {
    public final String name, logo, desc, description, version, author, company, contact, email, website, privacy, developed;

    public AboutInfo(String name, String logo, String description, String version, String author, String contact,
                     String email, String website, String privacy, String developed) {
        this.name = name;
        this.logo = logo;
        this.desc = description;
        this.description = description;
        this.version = version;
        this.author = author;
        // company never gets a value of its own, so it always equals author.
        this.company = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacy = privacy;
        this.developed = developed;
    }
}

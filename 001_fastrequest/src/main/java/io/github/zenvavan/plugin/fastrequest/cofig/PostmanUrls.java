/*
 * Holds format templates for Postman API endpoints. Each %s is filled in order, for example with
 * String.format, so the argument order must follow the placeholders.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class PostmanUrls {

        /**
         * 5000 milliseconds is five seconds.
         */
        public static final int timeoutMillis = 5000;

        /**
         * The single placeholder is the workspace id, passed as a query parameter.
         */
        static final public String collectionsInWorkspaceUrl = "https://api.getpostman.com/collections?workspace=%s";
        static final public String collectionUrl = "https://api.getpostman.com/collections/%s";
        /**
         * Takes the collection id first, then the folder id.
         */
        static final public String collectionFolderUrl = "https://api.getpostman.com/collections/%s/folders/%s";
        static final public String collectionFoldersUrl = "https://api.getpostman.com/collections/%s/folders";
        static final public String collectionRequestUrl = "https://api.getpostman.com/collections/%s/requests/%s";

        /**
         * Takes the collection id, then the folder id as a query filter.
         */
        static final public String collectionRequestsInFolderUrl = "https://api.getpostman.com/collections/%s/requests?folder=%s";
        /**
         * This is the same template as collectionRequestUrl, so either name builds the same URL.
         */
        static final public String collectionRequestByIdUrl = "https://api.getpostman.com/collections/%s/requests/%s";
        static final public String environmentUrl = "https://api.getpostman.com/environments/%s";
        static final public String environmentsInWorkspaceUrl = "https://api.getpostman.com/environments?workspace=%s";
        static final public String environmentByIdUrl = "https://api.getpostman.com/environments/%s";

        /**
         * Takes the collection id, then the request id as a query filter.
         */
        static final public String collectionResponsesForRequestUrl = "https://api.getpostman.com/collections/%s/responses?request=%s";
        static final public String collectionResponseUrl = "https://api.getpostman.com/collections/%s/responses/%s";
}

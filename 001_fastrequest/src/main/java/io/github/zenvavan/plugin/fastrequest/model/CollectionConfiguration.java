package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Saved requests of earlier versions, the state of FastRequestCollectionComponent. Saved requests
 * now live as files under .fastRequest/collections, each read into a CollectionDetail.
 */
public class CollectionConfiguration implements Serializable {

    /**
     * A folder (directory.json) or a saved request (.rapi file) of the collection tree.
     */
    public static class CollectionDetail implements Serializable {
        /**
         * "0" for the root; a request saved from a method uses "api_", the qualified class name,
         * "." and the method name.
         */
        private String id;
        /**
         * Id of the parent folder; "-1" for the root.
         */
        private String groupId;
        private String name;
        /**
         * Node kind; only 1 to 5 are loaded, and the root is 1.
         */
        private Integer type;
        /**
         * Folder path relative to the project, starting with "/.fastRequest".
         */
        private String directory;
        /**
         * Request file path relative to the project, with "~" standing for "/".
         */
        private String filePath;
        private String module;
        /**
         * Starts empty, not null, so a new node can take children at once. setChildList(null)
         * would undo that.
         */
        private List<CollectionDetail> childList = new ArrayList<>();
        private ParamGroupCollection paramGroup;
        /**
         * Key of apiParamGroup in use.
         */
        private String activeGroup;
        /**
         * Named parameter sets of this request.
         */
        private LinkedHashMap<String, ParamGroupCollection> apiParamGroup = new LinkedHashMap<>();
        private Long apifoxRequestId;
        private String pmRequestId;
        private String pmResponseId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getDirectory() {
            return directory;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        /**
         * Returns the live list, so adding to it adds a child to this node.
         */
        public List<CollectionDetail> getChildList() {
            return childList;
        }

        public void setChildList(List<CollectionDetail> childList) {
            this.childList = childList;
        }

        public ParamGroupCollection getParamGroup() {
            return paramGroup;
        }

        public void setParamGroup(ParamGroupCollection paramGroup) {
            this.paramGroup = paramGroup;
        }

        public String getActiveGroup() {
            return activeGroup;
        }

        /**
         * The value should be a key of apiParamGroup. Nothing here checks that it is.
         */
        public void setActiveGroup(String activeGroup) {
            this.activeGroup = activeGroup;
        }

        /**
         * LinkedHashMap keeps the groups in the order they were put.
         */
        public LinkedHashMap<String, ParamGroupCollection> getApiParamGroup() {
            return apiParamGroup;
        }

        public void setApiParamGroup(LinkedHashMap<String, ParamGroupCollection> apiParamGroup) {
            this.apiParamGroup = apiParamGroup;
        }

        public Long getApifoxRequestId() {
            return apifoxRequestId;
        }

        public void setApifoxRequestId(Long apifoxRequestId) {
            this.apifoxRequestId = apifoxRequestId;
        }

        public String getPmRequestId() {
            return pmRequestId;
        }

        public void setPmRequestId(String pmRequestId) {
            this.pmRequestId = pmRequestId;
        }

        public String getPmResponseId() {
            return pmResponseId;
        }

        public void setPmResponseId(String pmResponseId) {
            this.pmResponseId = pmResponseId;
        }
    }
}

/*
 * Builds a serializable tree node for one department. Each node holds its id, name, type, parent
 * id and status strings, plus lists of child nodes and OrgUser entries. The parent id is a plain
 * string rather than a reference, so the child lists are the only direct links between objects.
 * Nothing here builds, sorts or checks the tree.
 */
package com.garnetia.imsdk.model.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 组织架构中的一个部门, 含下级部门和人员
 */
public class Organization implements Serializable {
    private String organizationId;
    private String organizationName;
    private String organizationType;
    private String parentOrganizationId;
    private String status;
    /**
     * Null until set. Each child is a full Organization, so the structure can nest to any depth.
     */
    private List<Organization> organizations;
    /**
     * Serializing a node also writes this list, so that only succeeds if OrgUser is serializable.
     */
    private List<OrgUser> individuals;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getParentOrganizationId() {
        return parentOrganizationId;
    }

    public void setParentOrganizationId(String parentOrganizationId) {
        this.parentOrganizationId = parentOrganizationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
    }

    public List<OrgUser> getIndividuals() {
        return individuals;
    }

    public void setIndividuals(List<OrgUser> individuals) {
        this.individuals = individuals;
    }
}

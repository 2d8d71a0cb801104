package com.xiaomi.opensdk.pdc.asset;

public class AssetEntity {
   
    /**
     * Type of asset
     */
    public final String type;
    /**
     * The unique ID of this asset
     */
    public final String assetID;
    /**
     * The size of this asset
     */
    public final long size;
    /**
     * If the AssetEntity have  been uploaded, and exists on the server, it  will be true,
     * otherwise false.
     */
    public final boolean existed;
    
    public AssetEntity(String type, String assetID, long size, boolean existed) {
        this.type = type;
        this.assetID = assetID;
        this.size = size;
        this.existed = existed;
    }
    
    public AssetEntity(String type, String assetID, long size) {
        this(type, assetID, size, false);
    }
    
    /**
     * Equality uses type, assetID and size only, so an uploaded and a not-yet-uploaded entity for
     * the same asset compare equal. A null type or assetID makes this throw NullPointerException.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof AssetEntity) {
            AssetEntity o = (AssetEntity) other;
            return type.equals(o.type)&&assetID.equals(o.assetID) && size == o.size;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // toString covers exactly the fields equals compares, so equal entities always get equal
        // hashes.
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        return "AssetEntity [type=" + type + ", assetID=" + assetID + ", size=" + size + "]";
    }
}

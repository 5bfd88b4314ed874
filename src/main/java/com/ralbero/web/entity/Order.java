package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

/**
 * The table name is wrapped in backquotes so the SQL that MyBatis-Plus builds quotes it, because
 * ORDER is a reserved word in SQL and would break the generated statements if left bare.
 */
@TableName(value = "`order`")
public class Order {

    /**
     * The key comes from the database's auto-increment column, so id is normally null on a new
     * object until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private Integer streetId;
    @ApiModelProperty("订单号")
    private String orderNum;
    /**
     * Integer rather than int, so a missing status stays null instead of silently becoming 0,
     * which would read as the first documented value.
     */
    @ApiModelProperty("0:正常  1：告警")
    private Integer status;
    /**
     * The groups suffixed 1 and 2 are separate fields with the same shape; nothing in this class
     * links them to each other or checks their values.
     */
    private Integer inOut1;
    private Integer leftRight1;
    private Integer column1;
    private Integer row1;
    private Integer inOut2;
    private Integer leftRight2;
    private Integer column2;
    private Integer row2;
    /**
     * The column name is given explicitly because it has an underscore before the digit, which the
     * field name alone does not carry; it is backquoted like the table name.
     */
    @ApiModelProperty("视频图片地址")
    @TableField(value = "`video_path_1`")
    private String videoPath1;
    @ApiModelProperty("视频图片地址")
    @TableField(value = "`video_path_2`")
    private String videoPath2;
    /**
     * Several paths share this one string; this class neither splits nor validates it, so
     * splitting and the separator are left to its users.
     */
    @ApiModelProperty("图片地址，分隔")
    private String picPaths;
    /**
     * Jackson writes the time with whole-second precision and drops any fraction of a second.
     * Incoming JSON must match the same pattern or deserialisation fails, and no zone or offset is
     * read or written.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    /**
     * The getters return the stored references directly; every field is a boxed or immutable type,
     * so any of them may be null.
     */
    public Long getId() {
        return this.id;
    }

    public Integer getStreetId() {
        return this.streetId;
    }

    public String getOrderNum() {
        return this.orderNum;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getInOut1() {
        return this.inOut1;
    }

    public Integer getLeftRight1() {
        return this.leftRight1;
    }

    public Integer getColumn1() {
        return this.column1;
    }

    public Integer getRow1() {
        return this.row1;
    }

    public Integer getInOut2() {
        return this.inOut2;
    }

    public Integer getLeftRight2() {
        return this.leftRight2;
    }

    public Integer getColumn2() {
        return this.column2;
    }

    public Integer getRow2() {
        return this.row2;
    }

    public String getVideoPath1() {
        return this.videoPath1;
    }

    public String getVideoPath2() {
        return this.videoPath2;
    }

    public String getPicPaths() {
        return this.picPaths;
    }

    public LocalDateTime getStartTime() {
        return this.startTime;
    }

    public LocalDateTime getEndTime() {
        return this.endTime;
    }

    /**
     * The setters store the argument as given, with no validation, trimming or range check, and
     * null is accepted. Changing a field also changes this object's equals and hashCode results.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setStreetId(final Integer streetId) {
        this.streetId = streetId;
    }

    public void setOrderNum(final String orderNum) {
        this.orderNum = orderNum;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setInOut1(final Integer inOut1) {
        this.inOut1 = inOut1;
    }

    public void setLeftRight1(final Integer leftRight1) {
        this.leftRight1 = leftRight1;
    }

    public void setColumn1(final Integer column1) {
        this.column1 = column1;
    }

    public void setRow1(final Integer row1) {
        this.row1 = row1;
    }

    public void setInOut2(final Integer inOut2) {
        this.inOut2 = inOut2;
    }

    public void setLeftRight2(final Integer leftRight2) {
        this.leftRight2 = leftRight2;
    }

    public void setColumn2(final Integer column2) {
        this.column2 = column2;
    }

    public void setRow2(final Integer row2) {
        this.row2 = row2;
    }

    public void setVideoPath1(final String videoPath1) {
        this.videoPath1 = videoPath1;
    }

    public void setVideoPath2(final String videoPath2) {
        this.videoPath2 = videoPath2;
    }

    public void setPicPaths(final String picPaths) {
        this.picPaths = picPaths;
    }

    public void setStartTime(final LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final LocalDateTime endTime) {
        this.endTime = endTime;
    }

    /**
     * Two orders are equal only when all seventeen fields match, id included. A stored row and an
     * unsaved copy with a null id therefore compare unequal, while two unsaved objects with
     * identical contents compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Order)) return false;
        final Order other = (Order) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to accept only its own type; without it, a plain Order could equal a subclass
        // instance that does not equal it back.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // This null-safe check repeats for each field below: two nulls count as equal, and null
        // never equals a value. The method returns at the first mismatch, so later fields are not
        // read.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$streetId = this.getStreetId();
        final Object other$streetId = other.getStreetId();
        if (this$streetId == null ? other$streetId != null : !this$streetId.equals(other$streetId)) return false;
        final Object this$orderNum = this.getOrderNum();
        final Object other$orderNum = other.getOrderNum();
        if (this$orderNum == null ? other$orderNum != null : !this$orderNum.equals(other$orderNum)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$inOut1 = this.getInOut1();
        final Object other$inOut1 = other.getInOut1();
        if (this$inOut1 == null ? other$inOut1 != null : !this$inOut1.equals(other$inOut1)) return false;
        final Object this$leftRight1 = this.getLeftRight1();
        final Object other$leftRight1 = other.getLeftRight1();
        if (this$leftRight1 == null ? other$leftRight1 != null : !this$leftRight1.equals(other$leftRight1))
            return false;
        final Object this$column1 = this.getColumn1();
        final Object other$column1 = other.getColumn1();
        if (this$column1 == null ? other$column1 != null : !this$column1.equals(other$column1)) return false;
        final Object this$row1 = this.getRow1();
        final Object other$row1 = other.getRow1();
        if (this$row1 == null ? other$row1 != null : !this$row1.equals(other$row1)) return false;
        final Object this$inOut2 = this.getInOut2();
        final Object other$inOut2 = other.getInOut2();
        if (this$inOut2 == null ? other$inOut2 != null : !this$inOut2.equals(other$inOut2)) return false;
        final Object this$leftRight2 = this.getLeftRight2();
        final Object other$leftRight2 = other.getLeftRight2();
        if (this$leftRight2 == null ? other$leftRight2 != null : !this$leftRight2.equals(other$leftRight2))
            return false;
        final Object this$column2 = this.getColumn2();
        final Object other$column2 = other.getColumn2();
        if (this$column2 == null ? other$column2 != null : !this$column2.equals(other$column2)) return false;
        final Object this$row2 = this.getRow2();
        final Object other$row2 = other.getRow2();
        if (this$row2 == null ? other$row2 != null : !this$row2.equals(other$row2)) return false;
        final Object this$videoPath1 = this.getVideoPath1();
        final Object other$videoPath1 = other.getVideoPath1();
        if (this$videoPath1 == null ? other$videoPath1 != null : !this$videoPath1.equals(other$videoPath1))
            return false;
        final Object this$videoPath2 = this.getVideoPath2();
        final Object other$videoPath2 = other.getVideoPath2();
        if (this$videoPath2 == null ? other$videoPath2 != null : !this$videoPath2.equals(other$videoPath2))
            return false;
        final Object this$picPaths = this.getPicPaths();
        final Object other$picPaths = other.getPicPaths();
        if (this$picPaths == null ? other$picPaths != null : !this$picPaths.equals(other$picPaths)) return false;
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime)) return false;
        final Object this$endTime = this.getEndTime();
        final Object other$endTime = other.getEndTime();
        if (this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime)) return false;
        return true;
    }

    /**
     * Returns true for Order and any subclass; a subclass that adds fields can override it to
     * refuse comparison with a plain Order.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Order;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result times 59 plus its hash, with 43 standing for null. For
        // example, with a null id the result is 1·59+43=102, and a streetId of 5 then gives
        // 102·59+5=6023. Later steps overflow and wrap silently, which is harmless for a hash.
        final int PRIME = 59;
        int result = 1;
        // The hash is computed over the same fields that equals compares, so equal objects always
        // hash the same. Because every field is mutable, changing one while the object sits in a
        // hash-based collection leaves it under a stale hash.
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $streetId = this.getStreetId();
        result = result * PRIME + ($streetId == null ? 43 : $streetId.hashCode());
        final Object $orderNum = this.getOrderNum();
        result = result * PRIME + ($orderNum == null ? 43 : $orderNum.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $inOut1 = this.getInOut1();
        result = result * PRIME + ($inOut1 == null ? 43 : $inOut1.hashCode());
        final Object $leftRight1 = this.getLeftRight1();
        result = result * PRIME + ($leftRight1 == null ? 43 : $leftRight1.hashCode());
        final Object $column1 = this.getColumn1();
        result = result * PRIME + ($column1 == null ? 43 : $column1.hashCode());
        final Object $row1 = this.getRow1();
        result = result * PRIME + ($row1 == null ? 43 : $row1.hashCode());
        final Object $inOut2 = this.getInOut2();
        result = result * PRIME + ($inOut2 == null ? 43 : $inOut2.hashCode());
        final Object $leftRight2 = this.getLeftRight2();
        result = result * PRIME + ($leftRight2 == null ? 43 : $leftRight2.hashCode());
        final Object $column2 = this.getColumn2();
        result = result * PRIME + ($column2 == null ? 43 : $column2.hashCode());
        final Object $row2 = this.getRow2();
        result = result * PRIME + ($row2 == null ? 43 : $row2.hashCode());
        final Object $videoPath1 = this.getVideoPath1();
        result = result * PRIME + ($videoPath1 == null ? 43 : $videoPath1.hashCode());
        final Object $videoPath2 = this.getVideoPath2();
        result = result * PRIME + ($videoPath2 == null ? 43 : $videoPath2.hashCode());
        final Object $picPaths = this.getPicPaths();
        result = result * PRIME + ($picPaths == null ? 43 : $picPaths.hashCode());
        final Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        final Object $endTime = this.getEndTime();
        result = result * PRIME + ($endTime == null ? 43 : $endTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. The times use LocalDateTime's own ISO form with a T
        // separator, not the JsonFormat pattern, so log output and JSON output show the same time
        // in different ways.
        return "Order(id=" + this.getId() + ", streetId=" + this.getStreetId() + ", orderNum=" + this.getOrderNum() + ", status=" + this.getStatus() + ", inOut1=" + this.getInOut1() + ", leftRight1=" + this.getLeftRight1() + ", column1=" + this.getColumn1() + ", row1=" + this.getRow1() + ", inOut2=" + this.getInOut2() + ", leftRight2=" + this.getLeftRight2() + ", column2=" + this.getColumn2() + ", row2=" + this.getRow2() + ", videoPath1=" + this.getVideoPath1() + ", videoPath2=" + this.getVideoPath2() + ", picPaths=" + this.getPicPaths() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ")";
    }


}

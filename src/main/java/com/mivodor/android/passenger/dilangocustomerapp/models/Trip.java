/*
 * Holds one trip record as Gson maps it from JSON: each field's @SerializedName gives the JSON
 * key, e.g. "HireId" fills hireId. @Expose marks every field, which matters when Gson is built to
 * skip fields without it. Fields use boxed types, so a key absent from the JSON leaves the field
 * null instead of zero. The full constructor, getters and setters copy values in and out
 * unchanged, with no checks.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trip {

    /**
     * Boxed ids can be null, so unboxing one into an int throws if the JSON lacked the key.
     */
    @SerializedName("HireId")
    @Expose
    private Integer hireId;

    @SerializedName("DriverId")
    @Expose
    private Integer driverId;

    @SerializedName("DriverName")
    @Expose
    private String driverName;

    @SerializedName("VehicleModel")
    @Expose
    private String vehicleModel;

    @SerializedName("VehicleNumber")
    @Expose
    private String vehicleNumber;

    /**
     * Numeric trip measures read from JSON numbers as Float; nothing here converts or rounds them.
     */
    @SerializedName("Distance")
    @Expose
    private Float distance;

    @SerializedName("TravelTime")
    @Expose
    private Float travelTime;

    @SerializedName("WaitTime")
    @Expose
    private Float waitTime;

    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON has, such as a String, a
     * Double, a map or a list; callers must check its type.
     */
    @SerializedName("CompletedTime")
    @Expose
    private Object completedTime;

    /**
     * Times kept as the raw JSON strings; nothing here parses them.
     */
    @SerializedName("StartTime")
    @Expose
    private String startTime;

    @SerializedName("EndTime")
    @Expose
    private String endTime;

    /**
     * Fare amounts as sent; the class derives no total from discount or wait fare.
     */
    @SerializedName("TotalFare")
    @Expose
    private Float totalFare;

    @SerializedName("Discount")
    @Expose
    private Float discount;

    @SerializedName("TotalWaitFare")
    @Expose
    private Float totalWaitFare;

    /**
     * Nested JSON objects mapped to the StartLocation and EndLocation types.
     */
    @SerializedName("StartLocation")
    @Expose
    private StartLocation startLocation;

    @SerializedName("EndLocation")
    @Expose
    private EndLocation endLocation;

    /**
     * Readable addresses, kept apart from the location objects.
     */
    @SerializedName("StartAddress")
    @Expose
    private String startAddress;

    @SerializedName("EndAddress")
    @Expose
    private String endAddress;

    /**
     * Also typed Object, so its content is whatever structure the JSON carries.
     */
    @SerializedName("RouteInfo")
    @Expose
    private Object routeInfo;


    /**
     * No args constructor
     *
     */
    public Trip() {
    }

    /**
     * Sets all nineteen fields in declaration order, storing the given references directly; any
     * argument may be null.
     */
    public Trip(Integer hireId, Integer driverId, String driverName, String vehicleModel, String vehicleNumber, Float distance, Float travelTime, Float waitTime, Object completedTime, String startTime, String endTime, Float totalFare, Float discount, Float totalWaitFare, StartLocation startLocation, EndLocation endLocation, String startAddress, String endAddress, Object routeInfo) {
        super();
        this.hireId = hireId;
        this.driverId = driverId;
        this.driverName = driverName;
        this.vehicleModel = vehicleModel;
        this.vehicleNumber = vehicleNumber;
        this.distance = distance;
        this.travelTime = travelTime;
        this.waitTime = waitTime;
        this.completedTime = completedTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalFare = totalFare;
        this.discount = discount;
        this.totalWaitFare = totalWaitFare;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.routeInfo = routeInfo;
    }

    /**
     * Accessors return and replace fields directly; a getter for a boxed number returns null when
     * the JSON omitted it.
     */
    public Integer getHireId() {
        return hireId;
    }

    public void setHireId(Integer hireId) {
        this.hireId = hireId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Float getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Float travelTime) {
        this.travelTime = travelTime;
    }

    public Float getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(Float waitTime) {
        this.waitTime = waitTime;
    }

    public Object getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Object completedTime) {
        this.completedTime = completedTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Float getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(Float totalFare) {
        this.totalFare = totalFare;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public Float getTotalWaitFare() {
        return totalWaitFare;
    }

    public void setTotalWaitFare(Float totalWaitFare) {
        this.totalWaitFare = totalWaitFare;
    }

    public StartLocation getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(StartLocation startLocation) {
        this.startLocation = startLocation;
    }

    public EndLocation getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(EndLocation endLocation) {
        this.endLocation = endLocation;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public Object getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(Object routeInfo) {
        this.routeInfo = routeInfo;
    }
}

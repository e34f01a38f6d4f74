/* Part of the stand-in back end (see Backend): the CDS patient service. */
package com.drarodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

final class Cds {
    /**
     * funCode 200006: the in-hospital patients of the departments the doctor (args.deptsOfDoc, a doctor code) works
     * in, admitted between args.startDate and args.endDate (yyyy/MM/dd), with inHospitalStatus, name and visit
     * filters when given, one page of args.pageSize from args.pageIndex (1-based).
     */
    static String patients(JsonObject data, String body) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        JsonObject args = request.getAsJsonObject("args");
        JsonObject result = new JsonObject();
        if (!Backend.str(data, "hospital").equals(Backend.str(request, "hosId"))
                && !Backend.str(request, "hosId").isEmpty()) {
            result.addProperty("code", "1");
            result.addProperty("message", "unknown hospital: " + Backend.str(request, "hosId"));
            return Backend.json(result);
        }
        Set<String> departments = departmentsOf(data, Backend.str(args, "deptsOfDoc"));
        String start = Backend.str(args, "startDate");
        String end = Backend.str(args, "endDate");
        String status = Backend.str(args, "inHospitalStatus");
        String name = Backend.str(args, "patientName");
        String visit = Backend.str(args, "visitId");
        int size = parse(Backend.str(args, "pageSize"), 20);
        int index = parse(Backend.str(args, "pageIndex"), 1);
        JsonArray matched = new JsonArray();
        for (JsonElement e : Backend.array(data, "patients")) {
            JsonObject p = e.getAsJsonObject();
            String admitted = Backend.str(p, "admissionDate");
            if ((departments == null || departments.contains(Backend.str(p, "departmentCode")))
                    && (start.isEmpty() || admitted.compareTo(start) >= 0)
                    && (end.isEmpty() || admitted.compareTo(end) <= 0)
                    && (status.isEmpty() || status.equals(Backend.str(p, "inHospital")))
                    && (name.isEmpty() || Backend.str(p, "name").contains(name))
                    && (visit.isEmpty() || visit.equals(Backend.str(p, "visitId")))) {
                JsonObject info = p.deepCopy();
                info.remove("inHospital");
                matched.add(info);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < matched.size() && page.size() < size; i++) {
            page.add(matched.get(i));
        }
        JsonObject pageData = new JsonObject();
        pageData.add("list", page);
        result.addProperty("code", "0");
        result.add("data", pageData);
        return Backend.json(result);
    }

    /** The doctor's departments; null (all) when no doctor is named. */
    static Set<String> departmentsOf(JsonObject data, String doctorCode) {
        if (doctorCode.isEmpty()) {
            return null;
        }
        Set<String> set = new HashSet<>();
        for (JsonElement e : Backend.array(data, "doctors")) {
            JsonObject doctor = e.getAsJsonObject();
            if (doctorCode.equals(Backend.str(doctor, "doctorCode"))) {
                for (JsonElement d : doctor.getAsJsonArray("departments")) {
                    set.add(d.getAsString());
                }
            }
        }
        return set;
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

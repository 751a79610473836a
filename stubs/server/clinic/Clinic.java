/*
 * Each action runs against one in-memory JSON document. answer hands the funcion value to act,
 * which validates parameters through need, needText, needInt and check. act then reads or edits
 * the patient found by id and builds the reply with obj, pick and picks, so each key the app reads
 * is present. Any IllegalArgumentException, including a NumberFormatException from needInt,
 * becomes state "100", and the default branch's UnsupportedOperationException becomes "404". New
 * note, date and message ids come from nextId across all patients. Uploaded photos stay in a map
 * that updateUser checks and upload serves.
 */
package clinic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The clinic's data and the actions the app posts. Every reply is computed from the data loaded
 * at start plus what the app has sent since; writes change that data in memory. Replies are
 * {"state": "200", "data": ...} on success, "100" (data null) for input it can't use, "404" for an
 * unknown funcion. One lock (this object) guards everything.
 */
final class Clinic {

    /** Notes' meal list and Dates' type list: the app sends the index. */
    static final String[] MEALS = {"", "Carga proteica", "Desayuno", "Refrigerio Matutino", "Comida",
            "Refrigerio Vespertino", "Cena", "Otro"};
    /**
     * Index 0 is an empty slot that the range check in newDate rejects; for example, type 2 is
     * stored as "Mantenimiento".
     */
    static final String[] DATE_TYPES = {"", "Tratamiento", "Mantenimiento", "Seguimiento"};

    /**
     * These key lists go to pick and picks, so every reply row carries each key, as "" when the
     * data lacks it.
     */
    static final String[] IMPEDANCE = {"nombre", "fecha", "grasa_corporal", "grasa_viceral", "musculo", "imc",
            "peso", "grado_obesidad", "reserva_calorica", "estatura"};
    static final String[] MEASURES = {"fecha_final", "nombre", "tipo", "cuello", "pecho", "talle", "cintura",
            "abd_a", "abd_b", "cadera", "muslo", "brazo", "estatura"};
    static final String[] DIAGNOSIS = {"peso_actual", "estatura", "imc", "tension_arterial", "glucosa", "insulina",
            "kilos_bajar", "peso_ideal", "grado_obesidad", "tipo_obesidad"};
    static final String[] CURRENT = {"peso", "estatura", "imc", "tension_arterial", "kilos_bajar", "peso_ideal",
            "grado_obesidad", "tipo_obesidad", "glucosa", "insulina"};
    static final String[] DOCTOR = {"Id", "nombre", "cedula_especialidad", "subespecialidad", "cedula", "telefono",
            "celular", "direccion", "correo", "url_pagina", "latitud", "longitud", "imagen_medico", "url_video",
            "url_fb", "universidad", "horarios", "hospital"};
    /**
     * These doctor keys hold paths that doctor() rewrites into server URLs through link().
     */
    static final String[] LINKS = {"url_pagina", "imagen_medico", "url_video", "url_fb"};

    /**
     * The loaded document, mutated in place by the write actions; it is only touched inside
     * synchronized methods.
     */
    private final JSONObject data;
    private final String url;
    /**
     * Entries are never removed, so uploads.size() + 1 always yields a fresh perfil_N name.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();

    Clinic(JSONObject data, String url) {
        this.data = data;
        this.url = url;
    }

    /** A photo the app uploaded, by the name uploadImage gave it. */
    synchronized byte[] upload(String name) {
        // Gives null for a name that was never uploaded.
        return uploads.get(name);
    }

    /**
     * A missing funcion becomes "", which reaches the default branch and gives "404".
     * JSONException is not caught and propagates to the caller.
     */
    synchronized JSONObject answer(Map<String, String> p) throws JSONException {
        try {
            return reply("200", act(p.getOrDefault("funcion", ""), p));
        } catch (UnsupportedOperationException e) {
            return reply("404", null);
        } catch (IllegalArgumentException e) { // input it can't use (check, bad numbers, bad base64)
            return reply("100", null);
        }
    }

    private Object act(String funcion, Map<String, String> p) throws JSONException {
        switch (funcion) {
            case "login" -> {
                JSONObject patient = byEmail(need(p, "email"));
                // The stored password must equal the sent one exactly; tipo defaults to 1 when the
                // record has none.
                check(patient.optString("password").equals(need(p, "password")), "wrong password");
                return obj("id_user", patient.optInt("id"), "tipo", patient.optInt("tipo", 1));
            }
            case "recoverAccount" -> { return obj("correo", byEmail(need(p, "email")).optString("email")); }
            case "getUserBlock" -> { return obj("info", obj("estatus", patient(p).optString("estatus"))); }
            case "sendToken" -> {
                JSONObject patient = patient(p);
                String device = need(p, "type_device"), token = needText(p, "token");
                // With notifications off, the stored token is dropped and the reply is "100" even
                // for a well-formed request. type_device and token are validated first, so a
                // missing or blank token also gives "100".
                if ("0".equals(patient.optString("notificaciones"))) {
                    patient.remove("token");
                    throw new IllegalArgumentException("notifications off");
                }
                patient.put("token", token).put("type_device", device);
                return null;
            }
            case "updateToken" -> {
                JSONObject patient = patient(p);
                String active = need(p, "active");
                // Only "1" and "0" are accepted; turning notifications off also forgets the token.
                check(active.equals("1") || active.equals("0"), "active");
                patient.put("notificaciones", active);
                if (active.equals("0")) {
                    patient.remove("token");
                }
                return null;
            }
            case "getUserInfo" -> { return userInfo(patient(p)); }
            case "updateUser" -> { return updateUser(writable(p), p); }
            case "uploadImage" -> { return uploadImage(need(p, "image")); }
            case "getSupplements" -> {
                return picks(list(patient(p), "suplementos"), "Id", "nombre", "fecha", "tratamientos");
            }
            case "getSupplementsDetail" -> {
                // Searches the supplements of every patient and returns the first indication with
                // that Id, so the id is not tied to a user.
                int id = needInt(p, "id_indication");
                for (JSONObject patient : list(data, "pacientes")) {
                    JSONObject s = find(list(patient, "suplementos"), "Id", id);
                    if (s != null) {
                        return obj("supplements", picks(list(s, "detalle"),
                                "Id", "nombre", "dosis", "frecuencia", "hora", "comentarios"));
                    }
                }
                throw new IllegalArgumentException("unknown indication");
            }
            case "getNotes" -> { return notes(patient(p)); }
            case "newNote" -> {
                JSONObject patient = writable(p);
                String date = needText(p, "date"), hour = needText(p, "hour"), text = needText(p, "description");
                int meal = needInt(p, "eat_type");
                // Valid meals run from 1 to 7; index 0, the empty slot, is rejected.
                check(meal >= 1 && meal < MEALS.length, "eat_type");
                int id = nextId("notas");
                // The receiver array(...) is evaluated before treatment(), so an unknown treatment
                // can leave an empty notas list added while the note itself is never appended.
                array(patient, "notas").put(obj("Id", id, "fecha", date, "hora", hour, "tipo_comida", meal,
                        "descripcion", text, "id_tratamiento", treatment(patient, p).optInt("Id")));
                return obj("Id", id);
            }
            case "getNotesDetail" -> { return notesDetail(patient(p), need(p, "date")); }
            case "deleteNote" -> {
                JSONArray notes = array(writable(p), "notas");
                int id = needInt(p, "id_note");
                // Only this patient's notes are searched, and the first note with that Id is
                // removed.
                for (int i = 0; i < notes.length(); i++) {
                    if (notes.optJSONObject(i).optInt("Id") == id) {
                        notes.remove(i);
                        return null;
                    }
                }
                throw new IllegalArgumentException("unknown note");
            }
            case "getDocuments" -> {
                JSONObject patient = patient(p);
                return obj("genericos", documents(list(data, "documentos_genericos")),
                        "personales", documents(list(patient, "documentos")));
            }
            case "getTrophies" -> { return documents(list(patient(p), "trofeos")); }
            case "getDates" -> { return picks(list(patient(p), "citas"), "Id", "tipo_cita", "fecha", "estatus"); }
            case "newDate" -> {
                JSONObject patient = writable(p);
                String date = needText(p, "date"), hour = needText(p, "hour");
                int type = needInt(p, "type");
                check(type >= 1 && type < DATE_TYPES.length, "type");
                int id = nextId("citas");
                // The type is stored as its text, and fecha joins date and hour with one space.
                array(patient, "citas").put(obj("Id", id, "tipo_cita", DATE_TYPES[type],
                        "fecha", date + " " + hour, "estatus", "Pendiente"));
                return obj("Id", id);
            }
            case "getMedicalCategory" -> {
                // Called only for its check: an unknown or non-numeric id_user gives "100".
                patient(p);
                return picks(list(data, "especialidades"), "Id", "nombre");
            }
            case "getMedicalDirectoryList" -> {
                patient(p);
                int specialty = needInt(p, "id_specialty");
                // An unknown specialty gives "100" rather than an empty list.
                check(find(list(data, "especialidades"), "Id", specialty) != null, "unknown specialty");
                List<JSONObject> doctors = new ArrayList<>();
                for (JSONObject dr : list(data, "medicos")) {
                    if (dr.optInt("id_especialidad") == specialty) {
                        doctors.add(doctor(dr));
                    }
                }
                // Rows are picked from doctor() output, so especialidad holds the specialty's name
                // rather than its id.
                return picks(doctors, "Id", "imagen_medico", "nombre", "especialidad", "telefono", "celular");
            }
            case "getMedicalDetail" -> {
                patient(p);
                JSONObject dr = find(list(data, "medicos"), "Id", needInt(p, "id_doctor"));
                check(dr != null, "unknown doctor");
                return doctor(dr);
            }
            case "getMessages" -> { return conversations(patient(p)); }
            case "getChatDetail" -> {
                JSONObject patient = patient(p);
                return chat(patient, treatment(patient, p).optInt("Id"));
            }
            case "sendMessage" -> {
                JSONObject patient = patient(p);
                String message = needText(p, "message");
                int treatment = treatment(patient, p).optInt("Id");
                // Only status "0" is refused here, so a status "2" account can still send. The
                // treatment lookup runs first, so an unknown treatment is also "100".
                check(!"0".equals(patient.optString("estatus")), "blocked");
                int id = nextId("mensajes");
                array(patient, "mensajes").put(obj("Id", id, "id_tratamiento", treatment, "tipo", "1",
                        "comentarios", message,
                        "fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
                return obj("Id", id);
            }
            case "getQrCode" -> { return obj("info", obj("qr_code", link(patient(p).opt("qr_code")))); }
            default -> throw new UnsupportedOperationException(funcion);
        }
    }

    // ---- the larger actions

    private JSONObject userInfo(JSONObject patient) throws JSONException {
        // perfil and impedancia_inicial are dereferenced directly, so every patient record this
        // reads needs both objects.
        JSONObject profile = patient.optJSONObject("perfil");
        JSONObject info = pick(profile, "nombre", "apellidos", "telefono", "imagen", "sexo", "correo");
        // A JSON null or empty image gives JSON null; any other name is appended to url + PHOTOS.
        String image = profile.isNull("imagen") ? "" : info.optString("imagen");
        info.put("imagen", image.isEmpty() ? JSONObject.NULL : url + ClinicServer.PHOTOS + image);
        JSONObject diagnosis = pick(patient.optJSONObject("diagnostico"), DIAGNOSIS);
        for (String key : DIAGNOSIS) {
            // pick has put every DIAGNOSIS key, so get cannot throw here; the diagnosis values sit
            // flat beside the profile fields.
            info.put(key, diagnosis.get(key));
        }
        info.put("id", patient.optString("codigo"));
        JSONObject first = patient.optJSONObject("impedancia_inicial");
        List<JSONObject> later = list(patient, "impedancias");
        // Weight is taken from the last impedance in list order, or from the initial one when
        // there is none.
        String weight = (later.isEmpty() ? first : later.get(later.size() - 1)).optString("peso");
        int days = patient.optInt("dias_tratamiento"), bought = patient.optInt("dias_comprados"),
                courtesy = patient.optInt("dias_cortesia");
        return obj("info", info, "Impedancias", picks(later, IMPEDANCE),
                "Impedancia_Inicial", new JSONArray().put(pick(first, IMPEDANCE).put("Id", first.optInt("Id"))),
                "Medidas", picks(list(patient, "medidas"), MEASURES),
                "Dias_Tratamiento", String.valueOf(days), "Peso_Actual", weight,
                "Dias_Comprados", String.valueOf(bought), "Dias_Cortesia", String.valueOf(courtesy),
                "Dias_Totales", String.valueOf(Math.max(0, bought + courtesy - days)),
                "Info_Actual", pick(patient.optJSONObject("info_actual"), CURRENT));
    }

    /** image: a name uploadImage gave, the URL getUserInfo gave (its last segment), or "null"/"" to keep. */
    private Object updateUser(JSONObject patient, Map<String, String> p) throws JSONException {
        // Every field must be present but may be empty; only image is trimmed.
        String first = need(p, "first_name"), last = need(p, "last_name"), phone = need(p, "phone"),
                sex = need(p, "sex"), image = need(p, "image").trim();
        // Keeps the last path segment: ".../perfil_2.jpg" gives "perfil_2.jpg", and a value
        // without slashes is kept whole.
        String name = image.substring(image.lastIndexOf('/') + 1);
        JSONObject profile = patient.optJSONObject("perfil");
        boolean keep = name.isEmpty() || name.equals("null") || name.equals(profile.optString("imagen"));
        // A new name must be an upload or an existing regular file in IMAGES. The pattern excludes
        // slashes and a leading dot, so resolve stays inside that folder.
        check(keep || uploads.containsKey(name) || name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")
                && Files.isRegularFile(ClinicServer.IMAGES.resolve(name)), "unknown image");
        // Fields are written only after the image check passes, so a rejected image leaves the
        // profile unchanged.
        profile.put("nombre", first).put("apellidos", last).put("telefono", phone).put("sexo", sex);
        if (!keep) {
            profile.put("imagen", name);
        }
        return null;
    }

    /** "data:image/jpeg;base64,..." (MIME base64, lines of 76) kept in memory as perfil_N.jpg. */
    private Object uploadImage(String image) throws JSONException {
        int comma = image.indexOf(',');
        check(image.startsWith("data:image/") && comma > 0 && image.substring(0, comma).endsWith(";base64"),
                "not a data url");
        // A '+' posted without form encoding arrives as a space; base64 never holds spaces.
        byte[] b = Base64.getMimeDecoder().decode(image.substring(comma + 1).replace(' ', '+'));
        // b comes from the MIME decoder, which skips characters outside the base64 alphabet, which
        // is why spaces were turned back into '+'. The type is judged by the file signature: FF D8
        // for JPEG, 0x89 "PNG" for PNG.
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        check(jpeg || png, "not an image");
        // The extension follows the signature rather than the data URL's declared type; for
        // example, a third upload that is a PNG becomes perfil_3.png.
        String name = "perfil_" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
        uploads.put(name, b);
        return obj("image_name", name);
    }

    /** One row per entry date, newest date first; hora is the latest hour of that date. */
    private JSONObject notes(JSONObject patient) throws JSONException {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject n : list(patient, "notas")) {
            // Keeps the note with the latest hour for each date; with ">=", an equal hour goes to
            // the note that comes later in the list.
            latest.merge(n.optString("fecha"), n,
                    (a, b) -> order(b.optString("hora")) >= order(a.optString("hora")) ? b : a);
        }
        List<String> dates = new ArrayList<>(latest.keySet());
        // Dates are compared by their numeric key, not as text, so unpadded parts still sort
        // correctly; the newest comes first after reversal.
        dates.sort(Comparator.comparingLong(Clinic::order).reversed());
        JSONArray info = new JSONArray();
        for (String date : dates) {
            JSONObject n = latest.get(date);
            // Id belongs to the date's latest note; fecha_consulta repeats the date.
            info.put(obj("Id", n.optInt("Id"), "fecha", date, "hora", n.optString("hora"), "fecha_consulta", date));
        }
        return obj("Info", info, "Tratamientos", picks(list(patient, "tratamientos"), "Id", "nombre"));
    }

    private JSONArray notesDetail(JSONObject patient, String date) throws JSONException {
        List<JSONObject> notes = list(patient, "notas");
        // list() builds a fresh list, so filtering and sorting here leave the stored notes
        // untouched.
        notes.removeIf(n -> !n.optString("fecha").equals(date));
        // Ascending by hour, so "9:5" (905) comes before "10:30" (1030).
        notes.sort(Comparator.comparingLong(n -> order(n.optString("hora"))));
        JSONArray rows = new JSONArray();
        for (JSONObject n : notes) {
            JSONObject t = find(list(patient, "tratamientos"), "Id", n.optInt("id_tratamiento"));
            int meal = n.optInt("tipo_comida");
            // A meal index out of range is shown as "Otro"; a treatment that is not found gives an
            // empty name.
            rows.put(obj("Id", n.optInt("Id"), "tipo_comida", meal > 0 && meal < MEALS.length ? MEALS[meal] : "Otro",
                    "fecha", n.optString("fecha"), "hora", n.optString("hora"),
                    "descripcion_alimentos", n.optString("descripcion"),
                    "tratamiento", t == null ? "" : t.optString("nombre")));
        }
        return rows;
    }

    /** One row per treatment with messages, from its latest message; the most recent first. */
    private JSONArray conversations(JSONObject patient) throws JSONException {
        Map<Integer, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject m : list(patient, "mensajes")) {
            // "Latest" here means the highest Id per treatment, not the latest fecha.
            latest.merge(m.optInt("id_tratamiento"), m, (x, y) -> y.optInt("Id") > x.optInt("Id") ? y : x);
        }
        List<JSONObject> last = new ArrayList<>(latest.values());
        // The conversation whose last message has the highest Id comes first.
        last.sort(Comparator.comparingInt((JSONObject m) -> m.optInt("Id")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject m : last) {
            rows.put(pick(message(patient, m), "Id", "id_tratamiento", "foto", "fecha", "comentarios"));
        }
        return rows;
    }

    private JSONArray chat(JSONObject patient, int treatment) throws JSONException {
        JSONArray rows = new JSONArray();
        // Messages keep the order they are stored in.
        for (JSONObject m : list(patient, "mensajes")) {
            if (m.optInt("id_tratamiento") == treatment) {
                rows.put(pick(message(patient, m), "Id", "persona", "comentarios", "tipo", "foto", "fecha"));
            }
        }
        return rows;
    }

    /** A message as the chat shows it: tipo "2" from the treatment's doctor (with photo), else the patient's. */
    private JSONObject message(JSONObject patient, JSONObject m) throws JSONException {
        // treatmentDoctor gives an empty object when there is no doctor, so the doctor's name
        // reads as "" and the photo as JSON null.
        JSONObject dr = treatmentDoctor(patient, m.optInt("id_tratamiento"));
        JSONObject me = patient.optJSONObject("perfil");
        // Any tipo other than "2" is shown as the patient's message with tipo "1" and the literal
        // photo "personal".
        boolean doctor = "2".equals(m.optString("tipo"));
        return obj("Id", m.optInt("Id"), "id_tratamiento", m.optInt("id_tratamiento"), "tipo", doctor ? "2" : "1",
                "persona", doctor ? dr.optString("nombre") : me.optString("nombre") + " " + me.optString("apellidos"),
                "foto", doctor ? link(dr.opt("imagen_medico")) : "personal",
                "fecha", m.optString("fecha"), "comentarios", m.optString("comentarios"));
    }

    /** All of a doctor's keys as the doctor screen reads them (code key with its trailing space). */
    private JSONObject doctor(JSONObject dr) throws JSONException {
        // pick copies every DOCTOR key first; the LINKS keys are then overwritten with URLs, and
        // especialidad is added by name.
        JSONObject out = pick(dr, DOCTOR);
        JSONObject specialty = find(list(data, "especialidades"), "Id", dr.optInt("id_especialidad"));
        out.put("especialidad", specialty == null ? "" : specialty.optString("nombre"));
        for (String key : LINKS) {
            out.put(key, link(dr.opt(key)));
        }
        return out.put("codigo_dr_nutrimet ", dr.optString("codigo_dr_nutrimet"));
    }

    private JSONArray documents(List<JSONObject> docs) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject d : docs) {
            rows.put(pick(d, "Id", "nombre", "fecha").put("url", link(d.opt("url"))));
        }
        return rows;
    }

    // ---- lookups and input checks

    private JSONObject byEmail(String email) {
        // The email is trimmed, and find compares it ignoring case.
        JSONObject patient = find(list(data, "pacientes"), "email", email.trim());
        check(patient != null, "unknown email");
        return patient;
    }

    private JSONObject patient(Map<String, String> p) {
        // needInt throws NumberFormatException on bad text, which answer turns into "100".
        JSONObject patient = find(list(data, "pacientes"), "id", needInt(p, "id_user"));
        check(patient != null, "unknown user");
        return patient;
    }

    /** The patient, if the account may change its data (blocked "0" and read-only "2" may not). */
    private JSONObject writable(Map<String, String> p) {
        JSONObject patient = patient(p);
        // Only status "1" may write.
        check("1".equals(patient.optString("estatus")), "read-only");
        return patient;
    }

    private JSONObject treatment(JSONObject patient, Map<String, String> p) {
        // The treatment must belong to this patient; another patient's Id is rejected.
        JSONObject t = find(list(patient, "tratamientos"), "Id", needInt(p, "id_treatment"));
        check(t != null, "unknown treatment");
        return t;
    }

    private JSONObject treatmentDoctor(JSONObject patient, int treatment) {
        JSONObject t = find(list(patient, "tratamientos"), "Id", treatment);
        JSONObject dr = t == null ? null : find(list(data, "medicos"), "Id", t.optInt("id_medico"));
        // An empty object, never null, so callers can read fields from it without checks.
        return dr != null ? dr : new JSONObject();
    }

    /** One more than the largest Id of that list over all patients. */
    private int nextId(String key) {
        // Starting at 0 means a list that is empty everywhere gives Id 1; with a maximum of 12
        // across all patients, the next Id is 13.
        int max = 0;
        for (JSONObject p : list(data, "pacientes")) {
            for (JSONObject item : list(p, key)) {
                max = Math.max(max, item.optInt("Id"));
            }
        }
        return max + 1;
    }

    private static void check(boolean ok, String why) {
        if (!ok) {
            throw new IllegalArgumentException(why);
        }
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        check(value != null, "missing " + key);
        return value;
    }

    private static String needText(Map<String, String> p, String key) {
        String value = need(p, key);
        check(!value.trim().isEmpty(), "empty " + key);
        return value;
    }

    private static int needInt(Map<String, String> p, String key) {
        // The value is trimmed before parsing, so " 7 " gives 7, while "7.0" or "" throws
        // NumberFormatException.
        return Integer.parseInt(need(p, key).trim());
    }

    // ---- small helpers

    /** A path of the data file ("images/qr_ana.png") as a URL on this server; JSON null stays null. */
    private Object link(Object path) {
        // Numbers and other non-text values also become JSON null.
        if (!(path instanceof String) || ((String) path).isEmpty()) {
            return JSONObject.NULL;
        }
        String s = (String) path;
        // Leading slashes are stripped, so "/images/x.png" and "images/x.png" give the same URL;
        // absolute http(s) links pass through unchanged.
        return s.startsWith("http://") || s.startsWith("https://") ? s : url + s.replaceFirst("^/+", "");
    }

    /** A date "2026-12-5" or hour "9:5" (parts maybe unpadded, as the app sends them) as a sortable number. */
    private static long order(String dateOrHour) {
        long key = 0;
        // Splits on runs of non-digits and folds each part in base 100: "9:5" gives 9·100 + 5 =
        // 905. Keys only compare well between values with the same number of parts.
        for (String part : dateOrHour.trim().split("\\D+")) {
            // A leading non-digit yields an empty first part, counted as 0. A part longer than 9
            // digits is cut to its first 9 so parseLong stays in range.
            key = key * 100 + (part.isEmpty() ? 0 : Long.parseLong(part.length() > 9 ? part.substring(0, 9) : part));
        }
        return key;
    }

    private static JSONObject reply(String state, Object data) throws JSONException {
        // JSONObject.put with null removes the key, so null is mapped to JSONObject.NULL to keep
        // "data" in every reply.
        return obj("state", state, "data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value; a null value would leave that key out for the
            // same reason as in reply.
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** A copy of those keys; a JSON null stays null, a missing key becomes "". */
    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            Object value = from == null ? null : from.opt(key);
            o.put(key, value == null ? "" : value);
        }
        return o;
    }

    private static JSONArray picks(List<JSONObject> items, String... keys) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject item : items) {
            rows.put(pick(item, keys));
        }
        return rows;
    }

    /**
     * Elements that are not objects are skipped, and a missing key gives an empty list; the result
     * is a new list, while its objects are the stored ones.
     */
    private static List<JSONObject> list(JSONObject from, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = from.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                out.add(array.optJSONObject(i));
            }
        }
        return out;
    }

    /** The object's list under that key, added empty when the data file has none. */
    private static JSONArray array(JSONObject from, String key) throws JSONException {
        if (from.optJSONArray(key) == null) {
            from.put(key, new JSONArray());
        }
        return from.optJSONArray(key);
    }

    /** The first item whose key holds that value (compared as text, ignoring case). */
    private static JSONObject find(List<JSONObject> items, String key, Object value) {
        for (JSONObject item : items) {
            // Both sides are compared as text, so an Id stored as 7 or "7" matches needInt's 7,
            // but "07" does not.
            if (item.has(key) && item.optString(key).equalsIgnoreCase(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }
}

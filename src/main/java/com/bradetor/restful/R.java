package com.bradetor.restful;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

/**
 * 返回结果
 */
@lombok.Data
@Accessors(chain = true)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class R<E> {

    @Schema(description = "是否成功")
    protected boolean success;
    @Schema(description = "返回消息")
    protected String message;
    @Schema(description = "时间戳，currentTimeMillis")
    protected long timestamp = System.currentTimeMillis();
    @Schema(description = "返回数据")
    protected E data;

    public static <E> R<E> ok() {
        return new R<E>().setSuccess(true);
    }

    public static <E> R<E> ok(String message) {
        return new R<E>().setSuccess(true).setMessage(message);
    }

    public static <E> R<E> ok(E data) {
        return new R<E>().setSuccess(true).setData(data);
    }

    public static <E> R<E> error() {
        return new R<E>().setSuccess(false);
    }

    public static <E> R<E> error(String message) {
        return new R<E>().setSuccess(false).setMessage(message);
    }

    public static <E> R<PageData<E>> page(long pageNumber, long pageSize, long totalRow, List<E> data) {
        return page(pageNumber, pageSize, totalRow, data, null);
    }

    public static <E> R<PageData<E>> page(long pageNumber, long pageSize, long totalRow, List<E> data, Object extend) {
        return ok(new PageData<>(pageNumber, pageSize, totalRow, data, extend));
    }

    public R<E> message(String format, Object... args) {
        try (Formatter formatter = new Formatter()) {
            setMessage(formatter.format(Locale.getDefault(Locale.Category.FORMAT), format, args).toString());
        }
        return this;
    }


    public static ResponseEntity<ByteArrayResource> file(String filename, byte[] array) {
        return ResponseEntity.ok().headers(filename(filename))
                .contentType(MediaType.APPLICATION_OCTET_STREAM).body(new ByteArrayResource(array));
    }

    public static ResponseEntity<StreamingResponseBody> file(String filename, StreamingResponseBody streamInterface) throws IOException {
        return ResponseEntity.ok().headers(filename(filename))
                .contentType(MediaType.APPLICATION_OCTET_STREAM).body(streamInterface);
    }

    private static HttpHeaders filename(String filename) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentDisposition(ContentDisposition.attachment().filename(filename, StandardCharsets.UTF_8).build());
        return headers;
    }

    @lombok.Data
    @Accessors(chain = true)
    @AllArgsConstructor
    public static class PageData<E> {

        @Schema(description = "当前页，默认1", defaultValue = "1")
        protected long pageNumber;
        @Schema(description = "每页记录数，默认20", defaultValue = "20")
        protected long pageSize;
        @Schema(description = "总记录数")
        protected long totalRow;
        @Schema(description = "数据")
        private List<E> data;
        @Schema(description = "扩展字段，当接口有特殊声明时使用。")
        private Object extend;

    }
}

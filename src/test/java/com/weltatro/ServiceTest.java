package com.weltatro;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import stub.StubServer;

/**
 * The whole program on MariaDB, with the stand-in of the remote services; each test is rolled back.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
public abstract class ServiceTest
{
    static
    {
        try
        {
            StubServer.start(18080);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    protected JdbcTemplate jdbc;

    protected void product(String id, String gid, String channel, int payType)
    {
        jdbc.update("insert into app_product (id, name, gid, days, channel, pay_type, price) values (?, ?, ?, 30, ?, ?, 1800)",
                id, "会员" + id, gid, channel, payType);
    }
}
